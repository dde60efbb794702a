/*
 * Posts insurance fields with a signature and reports the outcome on a LiveData. A 200 gives the
 * body. A 401 gives null after a login redirect, and a 500 or 502 gives null after a dialog. Other
 * codes deliver the parsed error body, with its detail copied into its error field. A network
 * failure gives null with no dialog.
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

public class ActionRepository {
    public LiveData<ApiResponse> postInsuranceInfo(String authorization, Map<String, Object> fields, ErrorDialogManager errorDialogManager) {
        MutableLiveData<ApiResponse> liveData = new MutableLiveData<>();
        // The hasher gets the same fields map that the call sends as the request body.
        SignatureHasher signatureHasher = new SignatureHasher("POST", fields);
        Call<ApiResponse> call = ApiClient.api.postInsuranceInfo(authorization, signatureHasher.toString(), fields);
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                // Success is tested with code() == 200 and not with isSuccessful(), so only that
                // exact code delivers the body.
                if (response.code() == 200) {
                    liveData.setValue(response.body());
                } else if (response.code() == 401) {
                    // Null is still set after the redirect, so observers are not left waiting for
                    // a value.
                    errorDialogManager.goToLogin();
                    liveData.setValue(null);
                } else if (response.code() == 500 || response.code() == 502) {
                    errorDialogManager.showDialog(errorDialogManager.getContext().getResources().getString(R.string.technical_difficulties_error), "TechnicalDifficultiesError", null);
                    liveData.setValue(null);
                } else {
                    if (response.errorBody() != null) {
                        try {
                            Gson gson = new Gson();
                            ApiResponse headerModel;
                            if (response.errorBody() != null) {
                                headerModel = gson.fromJson(response.errorBody().charStream(), ApiResponse.class);
                                // The detail is copied over the error, so callers read one field.
                                // For example, a body with detail "Plan not found" makes
                                // getError() return that text. If detail is absent, error becomes
                                // null even when the body had one.
                                headerModel.setError(headerModel.getDetail());
                            } else {
                                headerModel = null;
                            }
                            // The value is a non-null ApiResponse, so observers must check its
                            // error field to tell this failure from a success.
                            liveData.setValue(headerModel);
                        } catch (Exception e) {
                            Log.d("Error: ", e.toString());
                            liveData.setValue(null);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                // Network failures give null without a dialog or a redirect.
                liveData.setValue(null);
            }
        });
        return liveData;
    }
}
