/*
 * Creates, deletes and updates dependents with signed requests. Each method returns a LiveData
 * that gets one value per call. All three pass responses to parseResponse, which gets
 * ErrorDialogManager from the caller's Context for the 401 redirect and the 500/502 dialog. That
 * Context is therefore held by the callback until the response arrives. Delete and update choose
 * the by-id or by-username endpoint, and set null at once when both keys are null.
 */
package app.data.remote;

import android.content.Context;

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

public class RecordRepository {

    /**
     * Shared by post, delete and update. Returns the body when isSuccessful() is true. Returns the parsed
     * error body for codes other than 401, 500 and 502. Otherwise returns null after a login
     * redirect (401) or a dialog (500, 502). A body that cannot be parsed also gives null.
     */
    private ApiResponse parseResponse(Context context, Response<ApiResponse> response) {
        if (response.isSuccessful()) {
            return response.body();
        } else {
            // The manager is looked up only when the response failed, using the Context that the
            // public method captured.
            ErrorDialogManager errorDialogManager = ErrorDialogManager.getInstance(context);
            if ((response.code() == 401)) {
                errorDialogManager.goToLogin();
            } else if (response.code() == 500 || response.code() == 502) {
                errorDialogManager.showDialog(errorDialogManager.getContext().getResources().getString(R.string.technical_difficulties_error), "TechnicalDifficultiesError", null);
            } else {
                try {
                    // A 400 with a JSON error object, for example, returns that object so the
                    // caller can show its message. A null errorBody() or malformed JSON throws,
                    // and the catch returns null.
                    ApiResponse errorResponse = new Gson().fromJson(response.errorBody().charStream(), ApiResponse.class);
                    return errorResponse;
                } catch (Exception e) {
                    return null;
                }
            }
            // Only the 401 and 500/502 branches reach this line, so those codes yield null after
            // the redirect or the dialog.
            return null;
        }
    }

    /**
     * The fields map is signed and also sent as the POST body. The result comes from
     * parseResponse, or is null on a network failure.
     */
    public LiveData<ApiResponse> createFamily(String authorization, Map<String, Object> fields, Context context) {
        MutableLiveData<ApiResponse> liveData = new MutableLiveData<>();
        SignatureHasher signatureHasher = new SignatureHasher("POST", fields);
        Call<ApiResponse> call = ApiClient.api.createFamily(authorization, signatureHasher.toString(), fields);
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                // parseResponse may already have redirected to login or shown a dialog by the time
                // this value is set.
                ApiResponse apiResponse = parseResponse(context, response);
                liveData.setValue(apiResponse);
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                // A network failure gives null with no dialog.
                liveData.setValue(null);
            }
        });
        return liveData;
    }

    public LiveData<ApiResponse> deleteDependent(String authorization, String dependentId, String username, Context context) {
        MutableLiveData<ApiResponse> liveData = new MutableLiveData<>();
        // Both delete endpoints use one signature built from the method name alone, with no body
        // fields.
        SignatureHasher signatureHasher = new SignatureHasher("DELETE", null);
        Call<ApiResponse> call = null;
        // dependentId takes priority; username is used only when the id is null.
        if (dependentId != null)
            call = ApiClient.api.deleteDependentById(authorization, signatureHasher.toString(), dependentId);
        else if (username != null)
            call = ApiClient.api.deleteDependent(authorization, signatureHasher.toString(), username);
        // Exactly one endpoint is enqueued when either key is present.
        if (call != null) {
            call.enqueue(new Callback<ApiResponse>() {
                @Override
                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                    ApiResponse apiResponse = parseResponse(context, response);
                    liveData.setValue(apiResponse);
                }
                @Override
                public void onFailure(Call<ApiResponse> call, Throwable t) {
                    // A network failure gives null with no dialog.
                    liveData.setValue(null);
                }
            });
        }
        else {
            // With neither id nor username, no request is made and null is delivered straight away.
            liveData.setValue(null);
        }
        return liveData;
    }

    /**
     * Updates a dependent with the given fields through the same parseResponse handling that
     * create and delete use.
     */
    public LiveData<ApiResponse> updateDependent(String authorization, String dependentId, String username, Map<String, Object> fields, Context context) {
        MutableLiveData<ApiResponse> liveData = new MutableLiveData<>();
        // The fields map is signed and also sent as the PUT body of whichever endpoint is chosen.
        SignatureHasher signatureHasher = new SignatureHasher("PUT", fields);
        Call<ApiResponse> call = null;
        // Same priority as deleteDependent: the id wins over the username.
        if (dependentId != null)
            call = ApiClient.api.updateDependentById(authorization, signatureHasher.toString(), dependentId, fields);
        else if (username != null)
            call = ApiClient.api.updateDependent(authorization, signatureHasher.toString(), username, fields);
        if (call != null) {
            call.enqueue(new Callback<ApiResponse>() {
                @Override
                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                    ApiResponse apiResponse = parseResponse(context, response);
                    liveData.setValue(apiResponse);
                }
                @Override
                public void onFailure(Call<ApiResponse> call, Throwable t) {
                    // A network failure gives null with no dialog.
                    liveData.setValue(null);
                }
            });
        }
        else {
            // This setValue runs on the calling thread, and LiveData requires that to be the main
            // thread. So, when both keys are null, this method and deleteDependent must be called
            // from the main thread.
            liveData.setValue(null);
        }
        return liveData;
    }
}
