/*
 * Requests customer-support account data for the installed app build and returns it through a
 * LiveData. getCustomerSupport reads the version code, signs a GET with SignatureHasher, and
 * enqueues the call on the shared ApiClient.api. The LiveData it returns starts empty and gets one
 * value when either callback runs. A 200 yields the body, 401 sends the user to login, and 500 or
 * 502 show the technical-difficulties dialog. Any other status tries to read the error body as an
 * AccountResponse.
 */
package app.data.remote;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.content.pm.PackageInfoCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.health.model.AccountResponse;

import com.google.gson.Gson;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;
import com.evvario.allyhealth.utils.network.ApiClient;
import com.evvario.allyhealth.utils.network.SignatureHasher;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FetchAppVersionSource {
    public FetchAppVersionSource() {
    }

    public LiveData<AccountResponse> getCustomerSupport(String authorization, ErrorDialogManager dialogManager) {
        MutableLiveData<AccountResponse> data = new MutableLiveData<>();

        // get app version
        long versionCode = 0;
        // The dialog manager also supplies the Context for the package lookup, so it must be
        // non-null before any request is made.
        Context context = dialogManager.getContext();
        try {
            // If the lookup throws NameNotFoundException, versionCode stays 0 and the request
            // still goes out with version "0".
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = PackageInfoCompat.getLongVersionCode(pinfo);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String method = "GET";

        // creating signature
        SignatureHasher signatureHasher = new SignatureHasher(method, null);

        String signature = signatureHasher.toString();
        // The long code is narrowed to int before formatting, which keeps its low 32 bits; a
        // versionCode of 57 with no major part is sent as "57".
        Call<AccountResponse> call = ApiClient.api.getCustomerSupport(authorization,"android",Integer.toString((int)versionCode),signature);
        call.enqueue(new Callback<AccountResponse>() {
            @Override
            public void onResponse(Call<AccountResponse> call, Response<AccountResponse> response) {
                if(response.code()==200){
                    data.setValue(response.body());
                }else if(response.code()==401){
                    dialogManager.goToLogin();
                    data.setValue(null);
                }else if(response.code()==500 || response.code()==502){
                    dialogManager.showDialog(dialogManager.getContext().getResources().getString(R.string.technical_difficulties_error),"TechnicalDifficultiesError",null);
                    data.setValue(null);
                } else{
                    try {
                        // An empty error body parses to null and a missing one throws; both end in
                        // null being posted, through the catch here.
                        AccountResponse appVersion = new Gson().fromJson(response.errorBody().charStream(), AccountResponse.class);
                        appVersion.setError(appVersion.getError());
                        data.setValue(appVersion);

                    } catch (Exception e) {
                        Log.d("Error: ",e.toString());
                        data.setValue(null);
                    }
                }
            }

            @Override
            public void onFailure(Call<AccountResponse> call, Throwable t) {
                data.setValue(null);
            }
        });

        return data;
    }
}
