/*
 * Sends a profile update as a signed PUT built from the caller's parameter map. It returns a
 * LiveData that gets the JSON body on any 2xx status. Failures never carry data to the observer. A
 * 401 opens login, and a 500 or 502 shows the technical-difficulties dialog. Other statuses show
 * the server's detail or error text when the error body holds one, and each failure ends with
 * null.
 */
package app.data.remote;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.health.model.ApiResponse;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;
import com.evvario.allyhealth.utils.network.ApiClient;
import com.evvario.allyhealth.utils.network.SignatureHasher;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdateJsonSource {
    public UpdateJsonSource() {
    }

    public LiveData<JsonElement> updateProfile(String authorization, Map<String, Object> jsonParams,ErrorDialogManager dialogManager) {
        MutableLiveData<JsonElement> data = new MutableLiveData<>();

        String method = "PUT";

        // creating signature
        SignatureHasher signatureHasher = new SignatureHasher(method, jsonParams);

        String signature = signatureHasher.toString();
        Call<JsonElement> call = ApiClient.api.updateProfile(authorization, signature, jsonParams);
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // isSuccessful accepts every 2xx code, unlike the 200-only checks in the other
                // sources. A 204 therefore takes this branch, and Retrofit gives it a null body.
                if(response.isSuccessful()){
                    data.setValue(response.body());
                }else{
                    if(response.code()==401){
                        dialogManager.goToLogin();
                        data.setValue(null);
                    }else if(response.code()==500 || response.code()==502){
                        dialogManager.showDialog(dialogManager.getContext().getResources().getString(R.string.technical_difficulties_error),"TechnicalDifficultiesError",null);
                        data.setValue(null);
                    }else{
                        if(response.errorBody()!=null){
                            try {

                                ApiResponse apiResponse = new Gson().fromJson(response.errorBody().charStream(), ApiResponse.class);
                                // detail takes precedence over error when both are present, and if
                                // neither is set no dialog is shown.
                                if(apiResponse.getDetail()!=null){
                                    dialogManager.showDialog(apiResponse.getDetail(),"TechnicalDifficultiesError",null);
                                }else if(apiResponse.getError()!=null){
                                    dialogManager.showDialog(apiResponse.getError(),"TechnicalDifficultiesError",null);
                                }
                            } catch (Exception e) {
                                Log.d("Error: ",e.toString());
                                data.setValue(null);
                            }
                        }
                    }
                    // Reached after every non-success branch, so null is posted even when a dialog
                    // was shown or the catch already posted null.
                    data.setValue(null);}

            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.d("Error: ",t.toString());
                data.setValue(null);
            }
        });
        return data;
    }
}
