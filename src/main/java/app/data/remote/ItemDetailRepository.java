/*
 * Fetches the account data for switching to another user by id and exposes it as LiveData holding
 * a LoginResponse. getSwitchUser gets the ErrorDialogManager for the given context, signs a GET
 * with no parameters, enqueues the request and returns at once. The callback posts the body on any
 * 2xx, sends a 401 to login and shows a dialog on 500 or 502. For other codes it tries to parse
 * the error body into a LoginResponse. Null is posted whenever none of these yields a response
 * object.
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

import app.account.LoginResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ItemDetailRepository {
    /**
     * Set on each getSwitchUser call and read by the callback when it runs, so a later call with
     * another context changes which manager an earlier pending callback uses.
     */
    private ErrorDialogManager preferences;

    public LiveData<LoginResponse> getSwitchUser(String authorization, int id, Context context) {
        preferences = ErrorDialogManager.getInstance(context);
        final MutableLiveData<LoginResponse> result = new MutableLiveData<>();

        // A GET carries no parameter map, so null is signed.
        String signature = new SignatureHasher("GET", null).toString();
        ApiClient.api.getSwitchUser(authorization, signature, id).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                // isSuccessful accepts every 2xx code, not only the exact 200 that the other
                // repositories test for.
                if (response.isSuccessful()) {
                    result.setValue(response.body());
                } else if (response.code() == 401) {
                    preferences.goToLogin();
                    result.setValue(null);
                } else if (response.code() == 500 || response.code() == 502) {
                    preferences.showDialog(preferences.getContext().getResources().getString(R.string.technical_difficulties_error), "TechnicalDifficultiesError", null);
                    result.setValue(null);
                } else {
                    try {
                        // The error body is parsed and posted, so a 4xx other than 401 can still
                        // give the caller a non-null LoginResponse.
                        LoginResponse gsonResponse = new Gson().fromJson(response.errorBody().charStream(), LoginResponse.class);
                        result.setValue(gsonResponse);
                    } catch (Exception e) {
                        Log.d("Error: ", e.toString());
                        // The manager is fetched again from the captured context, and the message
                        // is read from that context's resources rather than through the manager.
                        preferences = ErrorDialogManager.getInstance(context);
                        preferences.showDialog(context.getResources().getString(R.string.technical_difficulties_error), "TechnicalDifficultiesError", null);
                        result.setValue(null);
                    }
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                // A transport failure is only logged; it shows no dialog.
                Log.d("Error: ", t.toString());
                result.setValue(null);
            }
        });

        return result;
    }
}
