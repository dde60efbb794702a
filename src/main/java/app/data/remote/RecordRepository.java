package app.data.remote;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.q;

import com.google.gson.Gson;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;
import com.evvario.allyhealth.utils.network.ApiClient;
import com.evvario.allyhealth.utils.network.SignatureHasher;

import app.health.model.ApiResponse;
import n.b_2;
import n.d_2;
import n.r;

import java.util.Map;

public class RecordRepository {

    /**
     * Shared by post, delete and update. Returns the body when e() is true. Returns the parsed
     * error body for codes other than 401, 500 and 502. Otherwise returns null after a login
     * redirect (401) or a dialog (500, 502). A body that cannot be parsed also gives null.
     */
    private ApiResponse parseResponse(Context context, r<ApiResponse> response) {
        if (response.e()) {
            return response.a();
        } else {
            // The manager is looked up from the caller's context here instead of being passed in
            // as in the other repositories.
            ErrorDialogManager errorDialogManager = ErrorDialogManager.getInstance(context);
            if ((response.b() == 401)) {
                errorDialogManager.goToLogin();
            } else if (response.b() == 500 || response.b() == 502) {
                errorDialogManager.showDialog(errorDialogManager.getContext().getResources().getString(R.string.technical_difficulties_error), "TechnicalDifficultiesError", null);
            } else {
                try {
                    ApiResponse errorResponse = new Gson().fromJson(response.d().a(), ApiResponse.class);
                    return errorResponse;
                } catch (Exception e) {
                    return null;
                }
            }
            return null;
        }
    }

    /**
     * fields is both the request body and the input to the hasher.
     */
    public LiveData<ApiResponse> postRecord(String action, Map<String, Object> fields, Context context) {
        q<ApiResponse> liveData = new q<>();
        SignatureHasher signatureHasher = new SignatureHasher("POST", fields);
        b_2<ApiResponse> call = ApiClient.apiInterface.postRecord(action, signatureHasher.toString(), fields);
        call.K0(new d_2<ApiResponse>() {
            @Override
            public void a(b_2<ApiResponse> call, r<ApiResponse> response) {
                ApiResponse apiResponse = parseResponse(context, response);
                liveData.o(apiResponse);
            }

            @Override
            public void b(b_2<ApiResponse> call, Throwable t) {
                liveData.o(null);
            }
        });
        return liveData;
    }

    public LiveData<ApiResponse> deleteRecord(String action, String accountRecordId, String title, Context context) {
        q<ApiResponse> liveData = new q<>();
        SignatureHasher signatureHasher = new SignatureHasher("DELETE", null);
        b_2<ApiResponse> call = null;
        // accountRecordId takes priority; title is used only when the id is null.
        if (accountRecordId != null)
            call = ApiClient.apiInterface.deleteRecordById(action, signatureHasher.toString(), accountRecordId);
        else if (title != null)
            call = ApiClient.apiInterface.deleteRecordByTitle(action, signatureHasher.toString(), title);
        if (call != null) {
            call.K0(new d_2<ApiResponse>() {
                @Override
                public void a(b_2<ApiResponse> call, r<ApiResponse> response) {
                    ApiResponse apiResponse = parseResponse(context, response);
                    liveData.o(apiResponse);
                }
                @Override
                public void b(b_2<ApiResponse> call, Throwable t) {
                    liveData.o(null);
                }
            });
        }
        else {
            // With neither id nor title, no request is made and null is delivered straight away.
            liveData.o(null);
        }
        return liveData;
    }

    public LiveData<ApiResponse> updateRecord(String action, String accountRecordId, String title, Map<String, Object> fields, Context context) {
        q<ApiResponse> liveData = new q<>();
        SignatureHasher signatureHasher = new SignatureHasher("PUT", fields);
        b_2<ApiResponse> call = null;
        // Same priority as deleteRecord: the id wins over the title.
        if (accountRecordId != null)
            call = ApiClient.apiInterface.updateRecordById(action, signatureHasher.toString(), accountRecordId, fields);
        else if (title != null)
            call = ApiClient.apiInterface.updateRecordByTitle(action, signatureHasher.toString(), title, fields);
        if (call != null) {
            call.K0(new d_2<ApiResponse>() {
                @Override
                public void a(b_2<ApiResponse> call, r<ApiResponse> response) {
                    ApiResponse apiResponse = parseResponse(context, response);
                    liveData.o(apiResponse);
                }
                @Override
                public void b(b_2<ApiResponse> call, Throwable t) {
                    liveData.o(null);
                }
            });
        }
        else {
            // Neither id nor title means no request and an immediate null.
            liveData.o(null);
        }
        return liveData;
    }
}
