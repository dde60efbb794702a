/*
 * Posts a username to the forgetPassword endpoint with the platform name and the app's version
 * code. It returns a MutableLiveData that receives one value: the body on a 200, or null after a
 * dialog on a 500 or 502. Any other code gives the parsed error body, and network failures give
 * null. There is no login redirect.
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

import app.health.model.ApiResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.HashMap;

public class UsernameRepository {
    public MutableLiveData<ApiResponse> fetchUserByUsername(String username, ErrorDialogManager errorDialogManager, int requestFor) {
        // errorDialogManager must not be null, because its context is needed both for the version
        // lookup and for the 500/502 dialog.
        Context context = errorDialogManager.getContext();
        // This stays 0 if the package lookup fails, and is then sent as "0".
        int versionCode = 0;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // The int cast keeps the low 32 bits of the long version code, which hold the plain
            // version code.
            versionCode = (int) PackageInfoCompat.getLongVersionCode(pInfo);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        MutableLiveData<ApiResponse> liveData = new MutableLiveData<>();
        HashMap<String, Object> fields = new HashMap<>();
        // A fresh map per call holds only "username", and it is both signed and sent.
        fields.put("username", username);
        SignatureHasher signatureHasher = new SignatureHasher("POST", fields);
        Call<ApiResponse> call = ApiClient.api
                .forgetPassword(signatureHasher.toString(), "android", Integer.toString(versionCode), fields);
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                // Only exactly 200 counts as success; other 2xx codes fall through to the
                // error-body branch.
                if (response.code() == 200) {
                    liveData.setValue(response.body());
                } else if (response.code() == 500 || response.code() == 502) {
                    errorDialogManager.showDialog(errorDialogManager.getContext().getResources().getString(R.string.technical_difficulties_error), "TechnicalDifficultiesError", null);
                    liveData.setValue(null);
                } else {
                    try {
                        // If errorBody() is null or its JSON is malformed, this throws and the
                        // catch delivers null. Otherwise the caller gets the server's error object
                        // to inspect.
                        ApiResponse errorResponse = new Gson().fromJson(response.errorBody().charStream(), ApiResponse.class);
                        liveData.setValue(errorResponse);
                    } catch (Exception e) {
                        Log.d("Error: ", e.toString());
                        liveData.setValue(null);
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                // A network failure gives null with no dialog, the same value that a 500 or 502
                // gives.
                liveData.setValue(null);
            }
        });
        return liveData;
    }
}
