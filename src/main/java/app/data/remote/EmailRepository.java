/*
 * Sends a forgotten-username request for one email address and maps the HTTP result onto the
 * returned MutableLiveData. The request body is a one-entry field map, and the hasher gets that
 * same map.
 */
package app.data.remote;

import android.util.Log;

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

import java.util.HashMap;

public class EmailRepository {
    /**
     * Delivers the body on 200 and the parsed error body for other codes except 500 and 502, which
     * deliver null after the dialog; there is no 401 redirect here.
     */
    public MutableLiveData<ApiResponse> forgetUsername(String email, ErrorDialogManager errorDialogManager) {
        MutableLiveData<ApiResponse> liveData = new MutableLiveData<>();
        // A fresh map is built on each call, with "email" as its only key. It is both signed and
        // sent as the body.
        HashMap<String, Object> fields = new HashMap<>();
        fields.put("email", email);
        SignatureHasher signatureHasher = new SignatureHasher("POST", fields);
        // No authorization value goes to this call, only the signature and the fields.
        Call<ApiResponse> call = ApiClient.api.forgetUsername(signatureHasher.toString(), fields);
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                // Only exactly 200 counts as success; other 2xx codes go to the final branch.
                if (response.code() == 200) {
                    liveData.setValue(response.body());
                } else if (response.code() == 500 || response.code() == 502) {
                    errorDialogManager.showDialog(errorDialogManager.getContext().getResources().getString(R.string.technical_difficulties_error), "TechnicalDifficultiesError", null);
                    liveData.setValue(null);
                } else {
                    try {
                        // errorBody() is read without a null check, so a missing body or malformed
                        // JSON throws and the catch delivers null. A body that parses comes back
                        // as an ApiResponse whose fields the caller must inspect.
                        ApiResponse errorResponse = new Gson().fromJson(response.errorBody().charStream(), ApiResponse.class);
                        liveData.setValue(errorResponse);
                    } catch (Exception e) {
                        Log.d("Error: ", e.toString());
                        liveData.setValue(null);
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                // Because failures give null with no dialog, a null value alone does not tell a
                // dropped connection from a 500 or 502.
                liveData.setValue(null);
            }
        });
        return liveData;
    }
}
