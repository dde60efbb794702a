/*
 * Loads the medical bill reduction FAQ list as LiveData. getMedicalBillReductionFaqs signs a GET
 * with no parameters, enqueues it with the caller's authorization and returns at once. The
 * callback posts the list on a 200 and null on any other outcome, sending a 401 to login and
 * showing the technical difficulties dialog for a 500 or 502.
 */
package app.data.remote;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;
import com.evvario.allyhealth.utils.network.ApiClient;
import com.evvario.allyhealth.utils.network.SignatureHasher;

import app.health.model.FaqItem;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ItemListRepository {

    public LiveData<List<FaqItem>> getMedicalBillReductionFaqs(String authorization, final ErrorDialogManager dialogManager) {
        final MutableLiveData<List<FaqItem>> result = new MutableLiveData<>();

        // A GET carries no parameter map, so null is signed.
        String signature = new SignatureHasher("GET", null).toString();
        ApiClient.api.getMedicalBillReductionFaqs(authorization, signature).enqueue(new Callback<List<FaqItem>>() {
            @Override
            public void onResponse(Call<List<FaqItem>> call, Response<List<FaqItem>> response) {
                if (response.code() == 200) {
                    result.setValue(response.body());
                } else {
                    if (response.code() == 401) {
                        dialogManager.goToLogin();
                    } else if (response.code() == 500 || response.code() == 502) {
                        dialogManager.showDialog(dialogManager.getContext().getResources().getString(R.string.technical_difficulties_error), "TechnicalDifficultiesError", null);
                    }
                    // Null is posted after the 401 or 500/502 action has been requested; codes
                    // such as 403 or 404 skip both actions and only post null.
                    result.setValue(null);
                }
            }

            @Override
            public void onFailure(Call<List<FaqItem>> call, Throwable t) {
                // A transport failure is logged and posts null without a dialog.
                Log.d("Error: ", t.toString());
                result.setValue(null);
            }
        });

        return result;
    }
}
