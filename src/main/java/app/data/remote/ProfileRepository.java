/*
 * Fetches the user's InsuranceInfo with a signed GET and publishes one value on a LiveData.
 * Failure codes go to the login redirect and the dialog handling of ErrorDialogManager.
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

import app.health.model.InsuranceInfo;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileRepository {
    /**
     * A 2xx code delivers the body, 401 goes to login, and 500 or 502 show a dialog; the last two deliver
     * null. Other codes parse the error body into an InsuranceInfo, so callers must check its
     * error field to tell failure from data.
     */
    public LiveData<InsuranceInfo> getInsuranceInfo(String authorization, ErrorDialogManager errorDialogManager) {
        MutableLiveData<InsuranceInfo> liveData = new MutableLiveData<>();
        // A GET has no body, so the hasher gets null fields.
        SignatureHasher signatureHasher = new SignatureHasher("GET", null);
        Call<InsuranceInfo> call = ApiClient.api.getInsuranceInfo(authorization, signatureHasher.toString());
        call.enqueue(new Callback<InsuranceInfo>() {
            @Override
            public void onResponse(Call<InsuranceInfo> call, Response<InsuranceInfo> response) {
                // isSuccessful() covers 200 to 299. A 204, for example, passes body() through, and
                // that may be null.
                if(response.isSuccessful()){
                    liveData.setValue(response.body());
                }
                else if ((response.code() == 401)) {
                    // Null is still set after the redirect, so observers get a value.
                    errorDialogManager.goToLogin();
                    liveData.setValue(null);
                }

                else if (response.code() == 500 || response.code() == 502) {
                    errorDialogManager.showDialog(errorDialogManager.getContext().getResources().getString(R.string.technical_difficulties_error), "TechnicalDifficultiesError", null);
                    liveData.setValue(null);
                }
                else {
                    if (response.errorBody() != null) {
                        try {
                            Gson gson = new Gson();
                            InsuranceInfo headerModel;
                            if (response.errorBody() != null) {
                                // Gson fills only the InsuranceInfo fields whose names match the
                                // error JSON, and leaves the rest at their defaults.
                                headerModel = gson.fromJson(response.errorBody().charStream(), InsuranceInfo.class);
                                headerModel.setError(headerModel.getError());
                            } else {
                                headerModel = null;
                            }
                            // The parsed error object goes to the same observers as real data.
                            liveData.setValue(headerModel);
                        } catch (Exception e) {
                            // This catch handles malformed JSON, and also an empty stream, where
                            // Gson returns null and the next line throws. Either way, null is
                            // delivered.
                            Log.d("Error: ", e.toString());
                            liveData.setValue(null);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<InsuranceInfo> call, Throwable t) {
                // A network failure gives null with no dialog.
                liveData.setValue(null);
            }
        });
        return liveData;
    }
}
