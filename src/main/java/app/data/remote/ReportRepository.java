/*
 * Sends support reports and support conversation messages as signed POSTs, each returning a
 * MutableLiveData that receives one result. sendReport also reads the app's version code from the
 * package manager and sends it along with the platform name "android". Both methods send 401 to
 * login and show a dialog for 500 and 502. For other error codes, sendReport shows the server's
 * message in a dialog and delivers null, while sendMessage hands the parsed error body back to the
 * caller.
 */
package app.data.remote;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.content.pm.PackageInfoCompat;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;
import com.evvario.allyhealth.utils.network.ApiClient;
import com.evvario.allyhealth.utils.network.SignatureHasher;

import app.health.model.AccountResponse;
import app.health.model.ApiResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.HashMap;

public class ReportRepository {
    /**
     * The action value is passed through as the first argument of the support call.
     */
    public MutableLiveData<AccountResponse> sendReport(String action, String message, ErrorDialogManager errorDialogManager) {
        MutableLiveData<AccountResponse> liveData = new MutableLiveData<>();
        // This default is kept if the package lookup fails, so the request still goes out with
        // version "0".
        int appVersion = 0;
        try {
            Context context = errorDialogManager.getContext();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // The long version code holds the major part in its high 32 bits and the version code
            // in its low 32 bits. The int cast keeps only the low part, which equals the whole
            // value when no major part is set.
            appVersion =  (int) PackageInfoCompat.getLongVersionCode(packageInfo);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        HashMap<String, Object> fields = new HashMap<>();
        // The message is sent under the "description" key, and the hasher gets the same map.
        fields.put("description", message);
        SignatureHasher signatureHasher = new SignatureHasher("POST", fields);
        Call<AccountResponse> call = ApiClient.api
                .createCustomerSupport(action, "android", Integer.toString(appVersion), signatureHasher.toString(), fields);
        call.enqueue(new Callback<AccountResponse>() {
            @Override
            public void onResponse(Call<AccountResponse> call, Response<AccountResponse> response) {
                    // Any result with isSuccessful() true counts as success here, while sendMessage below
                    // accepts only code() == 200.
                    if (response.isSuccessful()) {
                        liveData.setValue(response.body());
                    } else if ((response.code() == 401)) {
                        errorDialogManager.goToLogin();
                        liveData.setValue(null);
                    } else if (response.code() == 500 || response.code() == 502) {
                        errorDialogManager.showDialog(errorDialogManager.getContext().getResources().getString(R.string.technical_difficulties_error), "TechnicalDifficultiesError", null);
                        liveData.setValue(null);
                    } else {
                        if (response.errorBody() != null) {
                            try {
                                // The error body is parsed as ApiResponse, not as this call's
                                // AccountResponse type. Its detail wins over its error for the
                                // dialog text, and if both are null no dialog appears.
                                ApiResponse errorResponse = new Gson().fromJson(response.errorBody().charStream(), ApiResponse.class);
                                if (errorResponse.getDetail() != null) {
                                    errorDialogManager.showDialog(errorResponse.getDetail(), "TechnicalDifficultiesError", null);
                                } else if (errorResponse.getError() != null) {
                                    errorDialogManager.showDialog(errorResponse.getError(), "TechnicalDifficultiesError", null);
                                }
                            } catch (Exception e) {
                                // A parse failure is only logged, and null is still delivered just
                                // after.
                                Log.d("Error: ", e.toString());
                            }
                            // Null is delivered whether or not a dialog was shown, so observers
                            // only learn that the report did not go through.
                            liveData.setValue(null);
                        }
                    }
            }

            @Override
            public void onFailure(Call<AccountResponse> call, Throwable t) {
                // The throwable is logged before null is set, with no dialog.
                Log.d("Error: ", t.toString());
                liveData.setValue(null);
            }
        });
        return liveData;
    }

    /**
     * Posts a message to the conversation named by conversationId. Unlike sendReport, it sends no
     * platform or version values.
     */
    public MutableLiveData<AccountResponse> sendMessage(String action, String message, ErrorDialogManager errorDialogManager, String conversationId) {
        MutableLiveData<AccountResponse> liveData = new MutableLiveData<>();
        HashMap<String, Object> fields = new HashMap<>();
        // The text goes under the "message" key, and the hasher gets the same map.
        fields.put("message", message);
        SignatureHasher signatureHasher = new SignatureHasher("POST", fields);
        Call<AccountResponse> call = ApiClient.api
                .sendSupportConversation(action, signatureHasher.toString(), fields, conversationId);
        call.enqueue(new Callback<AccountResponse>() {
            @Override
            public void onResponse(Call<AccountResponse> call, Response<AccountResponse> response) {
                    if (response.code() == 200) {
                        liveData.setValue(response.body());
                    } else if ((response.code() == 401)) {
                        errorDialogManager.goToLogin();
                        liveData.setValue(null);
                    } else if (response.code() == 500 || response.code() == 502) {
                        errorDialogManager.showDialog(errorDialogManager.getContext().getResources().getString(R.string.technical_difficulties_error), "TechnicalDifficultiesError", null);
                        liveData.setValue(null);
                    } else {
                        try {
                            // A missing body from errorBody() or one that will not parse ends in the catch
                            // block, so null is delivered.
                            AccountResponse errorResponse = new Gson().fromJson(response.errorBody().charStream(), AccountResponse.class);
                            errorResponse.setError(errorResponse.getError());
                            // The parsed error is delivered as a normal value, so observers must
                            // check its error field to tell it from a success.
                            liveData.setValue(errorResponse);
                        } catch (Exception e) {
                            Log.d("Error: ", e.toString());
                            liveData.setValue(null);
                        }
                    }
            }

            @Override
            public void onFailure(Call<AccountResponse> call, Throwable t) {
                // A network failure gives null with no dialog and no log entry.
                liveData.setValue(null);
            }
        });
        return liveData;
    }
}
