/*
 * Creates a user account and reports the outcome as LiveData holding a LoginResponse. createUser
 * signs the caller's parameter map for POST, enqueues the request and returns immediately. On a
 * 200 the server body is posted. Every other status and every network failure posts a new
 * LoginResponse that carries only a message, so callers tell success from failure by its content
 * rather than by null.
 */
package app.data.remote;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.network.ApiClient;
import com.evvario.allyhealth.utils.network.SignatureHasher;

import app.member.model.ErrorResponse;
import app.member.model.LoginResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FormSubmitRepository {

    public LiveData<LoginResponse> createUser(Map<String, Object> params, Context context) {
        final MutableLiveData<LoginResponse> result = new MutableLiveData<>();

        String signature = new SignatureHasher("POST", params).toString();
        ApiClient.api.createUser(signature, params).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                // Only exactly 200 counts as success; a 201 or 204 falls through to the error-body
                // branch at the end.
                if (response.code() == 200) {
                    result.setValue(response.body());
                } else if (response.code() == 400 || response.code() == 401) {
                    LoginResponse loginResponse = new LoginResponse();
                    // Both codes get this fixed text, not the server's own error message.
                    loginResponse.setMessage("response code 400 or 401");
                    result.setValue(loginResponse);
                } else if (response.code() == 500 || response.code() == 502) {
                    LoginResponse loginResponse = new LoginResponse();
                    loginResponse.setMessage(context.getResources().getString(R.string.server_not_working_error));
                    result.setValue(loginResponse);
                } else {
                    try {
                        // Any other code, for example 404 or 422, is parsed as an ErrorResponse; a
                        // missing, empty or malformed body raises an exception that the catch
                        // below turns into the generic server message.
                        ErrorResponse gsonResponse = new Gson().fromJson(response.errorBody().charStream(), ErrorResponse.class);
                        LoginResponse loginResponse = new LoginResponse();
                        loginResponse.setMessage(gsonResponse.getError());
                        result.setValue(loginResponse);
                    } catch (Exception e) {
                        LoginResponse loginResponse = new LoginResponse();
                        loginResponse.setMessage(context.getResources().getString(R.string.server_not_working_error));
                        result.setValue(loginResponse);
                    }
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                LoginResponse loginResponse = new LoginResponse();
                // String concatenation turns a null throwable message into the text null, so
                // setMessage never receives a null here.
                loginResponse.setMessage("" + t.getMessage());
                result.setValue(loginResponse);
            }
        });

        return result;
    }
}
