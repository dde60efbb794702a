/*
 * Sends a signed GET for one item id to authorizePrimary and reports the server's ApiResponse
 * through a LiveData. The caller gets the LiveData at once, and the enqueued callback sets it
 * once. A 200 posts the body, 401 redirects to login, and 500 or 502 show the
 * technical-difficulties dialog. Any other status parses the error body, so the server's error
 * object still reaches the observer.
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

public class FetchItemSource {
    public FetchItemSource() {
    }

    public LiveData<ApiResponse> authorizePrimary(String authorization, int itemId, ErrorDialogManager dialogManager) {
        MutableLiveData<ApiResponse> data = new MutableLiveData<>();

        String method = "GET";
        // Left null for a GET, so the signature is built from the method alone with no body
        // parameters.
        Map<String, Object> jsonParams = null;

        // creating signature
        SignatureHasher signatureHasher = new SignatureHasher(method, jsonParams);

        String signature = signatureHasher.toString();

        // The item id is passed after the signature and is not covered by it, since only the
        // method and the null map went into SignatureHasher.
        Call<ApiResponse> call = ApiClient.api.authorizePrimary(authorization, signature, itemId);
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {

                if (response.code() == 200) {
                    data.setValue(response.body());
                } else if (response.code() == 401) {
                    dialogManager.goToLogin();
                    data.setValue(null);
                } else if (response.code() == 500 || response.code() == 502) {
                    dialogManager.showDialog(dialogManager.getContext().getResources().getString(R.string.technical_difficulties_error), "TechnicalDifficultiesError", null);
                    data.setValue(null);
                } else {

                    try {
                        // Observers receive a non-null ApiResponse even for failed statuses such
                        // as 400 or 404. An empty error body parses to null and a missing one
                        // throws into the catch; both post null.
                        ApiResponse apiResponse = new Gson().fromJson(response.errorBody().charStream(), ApiResponse.class);
                        data.setValue(apiResponse);

                    } catch (Exception e) {
                        Log.d("Error: ", e.toString());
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
