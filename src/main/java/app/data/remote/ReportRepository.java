package app.data.remote;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.content.pm.PackageInfoCompat;
import androidx.lifecycle.q;

import com.google.gson.Gson;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;
import com.evvario.allyhealth.utils.network.ApiClient;
import com.evvario.allyhealth.utils.network.SignatureHasher;

import app.health.model.AccountResponse;
import app.health.model.ApiResponse;
import n.b_2;
import n.d_2;
import n.r;

import java.util.HashMap;

/**
 * Each method returns its holder at once; the outcome is delivered into it later from the
 * callback, so callers must observe it rather than read it.
 */
public class ReportRepository {
    /**
     * On failure, null is delivered after any login redirect or dialog, so observers treat null as
     * the failure signal.
     */
    public q<AccountResponse> sendReport(String action, String message, ErrorDialogManager errorDialogManager) {
        q<AccountResponse> liveData = new q<>();
        // Stays 0 when the package lookup fails, and the request then carries "0" as the version.
        int appVersion = 0;
        try {
            Context context = errorDialogManager.getContext();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Casting to int keeps only the low 32 bits, which is the plain versionCode; for
            // example 0x100000005 becomes 5.
            appVersion =  (int) PackageInfoCompat.getLongVersionCode(packageInfo);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        HashMap<String, Object> fields = new HashMap<>();
        fields.put("description", message);
        // The hasher gets the same fields map that is sent as the body.
        SignatureHasher signatureHasher = new SignatureHasher("POST", fields);
        b_2<AccountResponse> call = ApiClient.apiInterface
                .postReport(action, "android", Integer.toString(appVersion), signatureHasher.toString(), fields);
        call.K0(new d_2<AccountResponse>() {
            @Override
            public void a(b_2<AccountResponse> call, r<AccountResponse> response) {
                    // Any result with e() true counts as success here, while sendMessage below
                    // accepts only b() == 200.
                    if (response.e()) {
                        liveData.o(response.a());
                    } else if ((response.b() == 401)) {
                        errorDialogManager.goToLogin();
                        liveData.o(null);
                    } else if (response.b() == 500 || response.b() == 502) {
                        errorDialogManager.showDialog(errorDialogManager.getContext().getResources().getString(R.string.technical_difficulties_error), "TechnicalDifficultiesError", null);
                        liveData.o(null);
                    } else {
                        if (response.d() != null) {
                            try {
                                // detail is preferred over error; if neither is set, no dialog
                                // appears but null is still delivered.
                                ApiResponse errorResponse = new Gson().fromJson(response.d().a(), ApiResponse.class);
                                if (errorResponse.getDetail() != null) {
                                    errorDialogManager.showDialog(errorResponse.getDetail(), "TechnicalDifficultiesError", null);
                                } else if (errorResponse.getError() != null) {
                                    errorDialogManager.showDialog(errorResponse.getError(), "TechnicalDifficultiesError", null);
                                }
                            } catch (Exception e) {
                                // A body that cannot be parsed is only logged; the null below is
                                // still delivered.
                                Log.d("Error: ", e.toString());
                            }
                            liveData.o(null);
                        }
                    }
            }

            @Override
            public void b(b_2<AccountResponse> call, Throwable t) {
                Log.d("Error: ", t.toString());
                liveData.o(null);
            }
        });
        return liveData;
    }

    /**
     * For codes other than 200, 401, 500 and 502, this delivers the parsed error body itself
     * instead of showing a dialog.
     */
    public q<AccountResponse> sendMessage(String action, String message, ErrorDialogManager errorDialogManager, String conversationId) {
        q<AccountResponse> liveData = new q<>();
        HashMap<String, Object> fields = new HashMap<>();
        fields.put("message", message);
        SignatureHasher signatureHasher = new SignatureHasher("POST", fields);
        b_2<AccountResponse> call = ApiClient.apiInterface
                .postMessage(action, signatureHasher.toString(), fields, conversationId);
        call.K0(new d_2<AccountResponse>() {
            @Override
            public void a(b_2<AccountResponse> call, r<AccountResponse> response) {
                    if (response.b() == 200) {
                        liveData.o(response.a());
                    } else if ((response.b() == 401)) {
                        errorDialogManager.goToLogin();
                        liveData.o(null);
                    } else if (response.b() == 500 || response.b() == 502) {
                        errorDialogManager.showDialog(errorDialogManager.getContext().getResources().getString(R.string.technical_difficulties_error), "TechnicalDifficultiesError", null);
                        liveData.o(null);
                    } else {
                        try {
                            // A missing body from d() or one that will not parse ends in the catch
                            // block, so null is delivered.
                            AccountResponse errorResponse = new Gson().fromJson(response.d().a(), AccountResponse.class);
                            errorResponse.setError(errorResponse.getError());
                            liveData.o(errorResponse);
                        } catch (Exception e) {
                            Log.d("Error: ", e.toString());
                            liveData.o(null);
                        }
                    }
            }

            @Override
            public void b(b_2<AccountResponse> call, Throwable t) {
                liveData.o(null);
            }
        });
        return liveData;
    }
}
