/*
 * Logs a user in with a username, a password and device identifiers, and exposes a LoginResult as
 * LiveData. login fetches the ErrorDialogManager for the context, builds and signs the POST
 * parameters, enqueues the call and returns at once. A 200 posts the server body, and a 500 or 502
 * shows a dialog and posts null. Other codes, including 401, have their error body parsed into a
 * new LoginResult that carries only the error text and the active subscriber flag, so callers can
 * see why the login was refused.
 */
package app.data.remote;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;
import com.evvario.allyhealth.utils.network.ApiClient;
import com.evvario.allyhealth.utils.network.SignatureHasher;

import app.health.model.LoginResult;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginRepository {
    /**
     * Replaced on every login call; the callback reads the field when it runs, not the value it
     * held when the request was sent.
     */
    private ErrorDialogManager preferences;

    public LiveData<LoginResult> login(String username, String password, Context context, String deviceType, String deviceToken) {
        preferences = ErrorDialogManager.getInstance(context);
        final MutableLiveData<LoginResult> result = new MutableLiveData<>();

        HashMap<String, Object> params = new HashMap<>();
        params.put("username", username);
        // Only the password is trimmed, so password must be non-null. The trimmed value is what
        // gets both signed and sent, because one map serves both purposes.
        params.put("password", password.trim());
        params.put("device_type", deviceType);
        params.put("device_token", deviceToken);

        String signature = new SignatureHasher("POST", params).toString();

        ApiClient.api.loginUser(signature, params).enqueue(new Callback<LoginResult>() {
            @Override
            public void onResponse(Call<LoginResult> call, Response<LoginResult> response) {
                if (response.code() == 200) {
                    result.setValue(response.body());
                } else if (response.code() == 500 || response.code() == 502) {
                    preferences.showDialog(preferences.getContext().getResources().getString(R.string.technical_difficulties_error), "TechnicalDifficultiesError", null);
                    result.setValue(null);
                } else {
                    try {
                        if (response.errorBody() != null) {
                            LoginResult gsonResponse = new Gson().fromJson(response.errorBody().charStream(), LoginResult.class);
                            // A fresh LoginResult is filled with just these two fields, so
                            // anything else in the error body is dropped.
                            LoginResult loginResponse = new LoginResult();
                            loginResponse.setError(gsonResponse.getError());
                            loginResponse.setActiveSubscriber(gsonResponse.getActiveSubscriber());
                            result.setValue(loginResponse);
                        }
                    } catch (Exception e) {
                        Log.d("Error: ", e.toString());
                        // Reached when the body is not valid JSON or parses to null, because
                        // getError on a null result throws.
                        preferences.showDialog(context.getResources().getString(R.string.technical_difficulties_error), "TechnicalDifficultiesError", null);
                        result.setValue(null);
                    }
                }
            }

            @Override
            public void onFailure(Call<LoginResult> call, Throwable t) {
                // A network failure is logged and posts null; it shows no dialog.
                Log.d("loginmodell", "onFailure: " + t.getMessage());
                result.setValue(null);
            }
        });
        return result;
    }
}
