/*
 * Sends a password change as a signed PUT whose signature and body both come from the same
 * parameter map, and reports the outcome through a LiveData the callback sets once. Rather than
 * passing the server object through, it builds a new ApiResponse. On 200 it holds placeholder
 * value 2 and the success flag; on other non-5xx client errors it holds placeholder value 1 and
 * the parsed error text. Null follows the login redirect, the 5xx dialog, a parse failure or a
 * transport failure.
 */
package app.data.remote;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.health.model.ApiResponse;

import com.google.gson.Gson;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;
import com.evvario.allyhealth.utils.network.ApiClient;
import com.evvario.allyhealth.utils.network.SignatureHasher;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdateItemSource {
    public UpdateItemSource() {
    }

    public LiveData<ApiResponse> changePassword(String authorization, Map<String,Object> jsonParams,ErrorDialogManager dialogManager) {
        MutableLiveData<ApiResponse> data = new MutableLiveData<>();

        String method = "PUT";

        // creating signature
        SignatureHasher signatureHasher = new SignatureHasher(method, jsonParams);

        String signature = signatureHasher.toString();
        Call<ApiResponse> call = ApiClient.api.changePassword(authorization, signature, jsonParams);
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                if (response.code() == 200) {
                    ApiResponse apiResponse = new ApiResponse();
                    apiResponse.setPlaceholderValue(2);
                    // Only getSuccess is copied from the body; every other field of the 200
                    // response is dropped.
                    apiResponse.setSuccess(response.body().getSuccess());
                    data.setValue(apiResponse);
                } else if(response.code()==401){
                    dialogManager.goToLogin();
                    data.setValue(null);
                }
                else if(response.code()==500 || response.code()==502){
                    dialogManager.showDialog(dialogManager.getContext().getResources().getString(R.string.technical_difficulties_error),"TechnicalDifficultiesError",null);
                    data.setValue(null);
                }else{
                    try {
                        ApiResponse apiResponse1 = new ApiResponse();
                        // The parsed error object is used only for its error text. A missing body
                        // throws, and an empty one parses to null so getError throws; either way
                        // the catch posts null.
                        ApiResponse apiResponse = new Gson().fromJson(response.errorBody().charStream(), ApiResponse.class);
                        apiResponse1.setPlaceholderValue(1);
                        apiResponse1.setError(apiResponse.getError());
                        data.setValue(apiResponse1);

                    } catch (Exception e) {
                        Log.d("Error: ",e.toString());
                        data.setValue(null);
                    }
                }
            }
            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                data.setValue(null);
            }
        });
        return data;
    }
}
