/*
 * Loads the profile for the given authorization value as a LoginResponse through a signed GET,
 * returning a LiveData that the asynchronous callback fills once. A 200 posts the body. A 401
 * opens login and a 500 or 502 shows the technical-difficulties dialog, and both then post null.
 * Any other status and any transport failure post null with no feedback.
 */
package app.data.remote;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.account.LoginResponse;

import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;
import com.evvario.allyhealth.utils.network.ApiClient;
import com.evvario.allyhealth.utils.network.SignatureHasher;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FetchDetailSource {
    public FetchDetailSource() {
    }

    public LiveData<LoginResponse> getUserProfile(String authorization,ErrorDialogManager dialogManager) {
        MutableLiveData<LoginResponse> data = new MutableLiveData<>();

        String method = "GET";

        // creating signature
        SignatureHasher signatureHasher = new SignatureHasher(method, null);

        // Built from the method and a null parameter map; the result goes to the API call
        // alongside the authorization value.
        String signature = signatureHasher.toString();

        Call<LoginResponse> call = ApiClient.api.getUserProfile(authorization, signature);
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                if (response.code() == 200) {
                    data.setValue(response.body());
                }  else if(response.code()==401){
                    dialogManager.goToLogin();
                    data.setValue(null);
                }
                else if(response.code()==500 || response.code()==502){
                    dialogManager.showDialog(dialogManager.getContext().getResources().getString(R.string.technical_difficulties_error),"TechnicalDifficultiesError",null);
                    data.setValue(null);
                }else data.setValue(null);
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                data.setValue(null);
            }
        });
        return data;
    }
}
