/*
 * Submits a password reset with the given fields and turns the HTTP result into an ApiResponse
 * tagged through setPlaceholderValue. Observers can then branch on that one number instead of the
 * status code. 500 and 502, network failures and error bodies that cannot be read give null.
 */
package app.data.remote;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;
import com.evvario.allyhealth.utils.network.ApiClient;
import com.evvario.allyhealth.utils.network.SignatureHasher;

import app.health.model.ApiResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.Map;

public class PasswordRepository {
    public LiveData<ApiResponse> setForgetPassword(Map<String, Object> fields, ErrorDialogManager errorDialogManager) {
        MutableLiveData<ApiResponse> liveData = new MutableLiveData<>();
        // The fields map is signed and is also sent unchanged as the POST body.
        SignatureHasher signatureHasher = new SignatureHasher("POST", fields);
        // No authorization value goes to this call, only the signature and the fields.
        Call<ApiResponse> call = ApiClient.api.setForgetPassword(signatureHasher.toString(), fields);
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                // Result codes: 2 = changed, 101 = token expired, 1 = other failure
                if (response.code() == 200) {
                    // The server's body is ignored on success, and a new response is built
                    // instead, so success always carries the same fixed message.
                    ApiResponse apiResponse = new ApiResponse();
                    apiResponse.setPlaceholderValue(2);
                    apiResponse.setSuccess("Password has been changed");
                    liveData.setValue(apiResponse);
                } else if (response.code() == 500 || response.code() == 502) {
                    errorDialogManager.showDialog(errorDialogManager.getContext().getResources().getString(R.string.technical_difficulties_error), "TechnicalDifficultiesError", null);
                    liveData.setValue(null);
                } else {
                    try {
                        // If errorBody() is null or its JSON is malformed, this throws and the
                        // catch delivers null.
                        ApiResponse errorResponse = new Gson().fromJson(response.errorBody().charStream(), ApiResponse.class);
                        // getError() is called without a null check, so an error body without an
                        // error field throws and gives null. The comparison ignores case, so "user
                        // token expired" also maps to 101.
                        if (errorResponse.getError().equalsIgnoreCase("User token expired")) {
                            errorResponse.setPlaceholderValue(101);
                        } else {
                            // Any other text, such as "Invalid code", gets 1 and keeps its message
                            // for display.
                            errorResponse.setPlaceholderValue(1);
                        }
                        liveData.setValue(errorResponse);
                    } catch (Exception e) {
                        Log.d("Error: ", e.toString());
                        liveData.setValue(null);
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                // A network failure gives null, so no placeholder value is set.
                liveData.setValue(null);
            }
        });
        return liveData;
    }
}
