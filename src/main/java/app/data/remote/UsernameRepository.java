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

import app.health.model.ApiResponse;
import n.b_2;
import n.d_2;
import n.r;

import java.util.HashMap;

public class UsernameRepository {
    /**
     * Delivers the body on 200. 500 and 502 show a dialog and deliver null. There is no 401
     * branch, so an unauthorised reply comes back as a parsed error object and does not redirect
     * to login.
     */
    public q<ApiResponse> fetchUserByUsername(String username, ErrorDialogManager errorDialogManager, int requestFor) {
        Context context = errorDialogManager.getContext();
        // Stays 0 if the package lookup fails; the request then carries "0".
        int versionCode = 0;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // The int cast keeps the low 32 bits, the plain versionCode.
            versionCode = (int) PackageInfoCompat.getLongVersionCode(pInfo);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        q<ApiResponse> liveData = new q<>();
        HashMap<String, Object> fields = new HashMap<>();
        fields.put("username", username);
        SignatureHasher signatureHasher = new SignatureHasher("POST", fields);
        b_2<ApiResponse> call = ApiClient.apiInterface
                .fetchUserByUsername(signatureHasher.toString(), "android", Integer.toString(versionCode), fields);
        call.K0(new d_2<ApiResponse>() {
            @Override
            public void a(b_2<ApiResponse> call, r<ApiResponse> response) {
                if (response.b() == 200) {
                    liveData.o(response.a());
                } else if (response.b() == 500 || response.b() == 502) {
                    errorDialogManager.showDialog(errorDialogManager.getContext().getResources().getString(R.string.technical_difficulties_error), "TechnicalDifficultiesError", null);
                    liveData.o(null);
                } else {
                    try {
                        // Any code outside 200, 500 and 502 is parsed as an error body; a missing
                        // or unreadable body gives null.
                        ApiResponse errorResponse = new Gson().fromJson(response.d().a(), ApiResponse.class);
                        liveData.o(errorResponse);
                    } catch (Exception e) {
                        Log.d("Error: ", e.toString());
                        liveData.o(null);
                    }
                }
            }

            @Override
            public void b(b_2<ApiResponse> call, Throwable t) {
                liveData.o(null);
            }
        });
        return liveData;
    }
}
