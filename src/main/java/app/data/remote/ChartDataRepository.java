/*
 * Fetches a BrandingTheme for getCloneOrgAssets with a signed GET and publishes it on a LiveData.
 * The body, the error body or the throwable is logged under one debug tag.
 */
package app.data.remote;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;
import com.evvario.allyhealth.utils.network.ApiClient;
import com.evvario.allyhealth.utils.network.SignatureHasher;

import app.account.branding.BrandingTheme;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChartDataRepository {
    /**
     * Only code() == 200 delivers a body; every other code and any failure deliver null, with no
     * dialog and no login redirect.
     */
    public LiveData<BrandingTheme> getCloneOrgAssets(String authorization, ErrorDialogManager errorDialogManager) {
        MutableLiveData<BrandingTheme> liveData = new MutableLiveData<>();
        // A GET has no body, so the hasher gets null fields.
        SignatureHasher signatureHasher = new SignatureHasher("GET", null);
        Call<BrandingTheme> call = ApiClient.api.getCloneOrgAssets(authorization, signatureHasher.toString());
        call.enqueue(new Callback<BrandingTheme>() {
            @Override
            public void onResponse(Call<BrandingTheme> call, Response<BrandingTheme> response) {
                if(response.code()==200){
                    // The body goes into the log through its own toString().
                    Log.d("codraingdata","onResponse: " + response.body());
                    liveData.setValue(response.body());
                }
                else{
                    // The ResponseBody object is concatenated as it is, so the log shows that
                    // object and not the text the server sent.
                    Log.d("codraingdata","errorBody: " + response.errorBody());
                    liveData.setValue(null);

                }
            }

            @Override
            public void onFailure(Call<BrandingTheme> call, Throwable t) {
                // Null is set first. If getMessage() returns null, the concatenation logs the word
                // null and does not throw.
                liveData.setValue(null);
                Log.d("codraingdata","Throwable: " + t.getMessage());

            }
        });
        return liveData;
    }
}
