/*
 * Sends a logout request carrying the device type and token and exposes the outcome as LiveData.
 * logoutUser builds the parameter map, signs it with the POST method, enqueues the call and
 * returns the LiveData at once. The Retrofit callback later posts the body on a 200 or null
 * otherwise, after sending a 401 to the login screen or showing a dialog for a 500 or 502.
 */
package app.data.remote;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;
import com.evvario.allyhealth.utils.network.ApiClient;
import com.evvario.allyhealth.utils.network.SignatureHasher;

import app.health.model.ErrorDetail;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeviceTokenRepository {

    public LiveData<ErrorDetail> logoutUser(String authorization, String deviceType, String deviceToken, final ErrorDialogManager dialogManager) {
        final MutableLiveData<ErrorDetail> result = new MutableLiveData<>();

        HashMap<String, Object> params = new HashMap<>();
        params.put("device_type", deviceType);
        params.put("device_token", deviceToken);
        // The same map is hashed here and then sent as the request body, so a key added after this
        // line would be sent but not covered by the signature.
        String signature = new SignatureHasher("POST", params).toString();

        ApiClient.api.logoutUser(authorization, signature, params).enqueue(new Callback<ErrorDetail>() {
            @Override
            public void onResponse(Call<ErrorDetail> call, Response<ErrorDetail> response) {
                if (response.code() == 200) {
                    result.setValue(response.body());
                } else {
                    if (response.code() == 401) {
                        dialogManager.goToLogin();
                    } else if (response.code() == 500 || response.code() == 502) {
                        dialogManager.showDialog(dialogManager.getContext().getResources().getString(R.string.technical_difficulties_error), "TechnicalDifficultiesError", null);
                    }
                    // Every non-200 code ends here with null, including codes that get no dialog,
                    // such as 404.
                    result.setValue(null);
                }
            }

            @Override
            public void onFailure(Call<ErrorDetail> call, Throwable t) {
                Log.d("Error: ", t.toString());
                result.setValue(null);
            }
        });

        // Returned before the request finishes; observers see no value until one of the callbacks
        // posts.
        return result;
    }
}
