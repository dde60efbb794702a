package app.data.remote;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.q;

import com.google.gson.Gson;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;
import com.evvario.allyhealth.utils.network.ApiClient;
import com.evvario.allyhealth.utils.network.SignatureHasher;

import app.health.model.InsuranceInfo;
import n.b_2;
import n.d_2;
import n.r;

public class ProfileRepository {
    /**
     * 200 delivers the body, 401 goes to login, and 500 or 502 show a dialog; the last two deliver
     * null. Other codes parse the error body into an InsuranceInfo, so callers must check its
     * error field to tell failure from data.
     */
    public LiveData<InsuranceInfo> fetchProfile(String action, ErrorDialogManager errorDialogManager) {
        q<InsuranceInfo> liveData = new q<>();
        SignatureHasher signatureHasher = new SignatureHasher("GET", null);
        b_2<InsuranceInfo> call = ApiClient.apiInterface.getInsuranceInfo(action, signatureHasher.toString());
        call.K0(new d_2<InsuranceInfo>() {
            @Override
            public void a(b_2<InsuranceInfo> call, r<InsuranceInfo> response) {
                if(response.b()==200){
                    liveData.o(response.a());
                }
                else if ((response.b() == 401)) {
                    errorDialogManager.goToLogin();
                    liveData.o(null);
                }

                else if (response.b() == 500 || response.b() == 502) {
                    errorDialogManager.showDialog(errorDialogManager.getContext().getResources().getString(R.string.technical_difficulties_error), "TechnicalDifficultiesError", null);
                    liveData.o(null);
                }
                else {
                    if (response.d() != null) {
                        try {
                            Gson gson = new Gson();
                            InsuranceInfo headerModel;
                            if (response.d() != null) {
                                headerModel = gson.fromJson(response.d().a(), InsuranceInfo.class);
                                headerModel.setError(headerModel.getError());
                            } else {
                                headerModel = null;
                            }
                            liveData.o(headerModel);
                        } catch (Exception e) {
                            // An error body that will not parse gives null.
                            Log.d("Error: ", e.toString());
                            liveData.o(null);
                        }
                    }
                }
            }

            @Override
            public void b(b_2<InsuranceInfo> call, Throwable t) {
                liveData.o(null);
            }
        });
        return liveData;
    }
}
