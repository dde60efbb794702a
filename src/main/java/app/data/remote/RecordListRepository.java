/*
 * Loads a list of FaqItem entries with a signed GET. Only a 200 delivers the list. Every other
 * response gives null, after a login redirect for 401 or a dialog for 500 and 502.
 */
package app.data.remote;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;
import com.evvario.allyhealth.utils.network.ApiClient;
import com.evvario.allyhealth.utils.network.SignatureHasher;

import app.health.model.FaqItem;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.List;

public class RecordListRepository {
    public LiveData<List<FaqItem>> getPersonalHealthFaqs(String authorization, ErrorDialogManager errorDialogManager) {
        MutableLiveData<List<FaqItem>> liveData = new MutableLiveData<>();
        // A GET has no body, so the hasher gets null fields.
        SignatureHasher signatureHasher = new SignatureHasher("GET", null);
        Call<List<FaqItem>> call =
                ApiClient.api.getPersonalHealthFaqs(authorization, signatureHasher.toString());
        call.enqueue(new Callback<List<FaqItem>>() {
            @Override
            public void onResponse(Call<List<FaqItem>> call, Response<List<FaqItem>> response) {
                // An empty JSON array gives an empty list rather than null, so observers can tell
                // "no FAQs" from a failure.
                if (response.code() == 200)
                    liveData.setValue(response.body());
                else {
                    if ((response.code() == 401)) {
                        errorDialogManager.goToLogin();
                    } else if (response.code() == 500 || response.code() == 502) {
                        errorDialogManager.showDialog(errorDialogManager.getContext().getResources().getString(R.string.technical_difficulties_error), "TechnicalDifficultiesError", null);
                    }
                    // Every non-200 code reaches this line, so the value is set after goToLogin or
                    // the dialog as well. Codes other than 401, 500 and 502 give null with no
                    // feedback.
                    liveData.setValue(null);
                }
            }

            @Override
            public void onFailure(Call<List<FaqItem>> call, Throwable t) {
                // A network failure gives null with no dialog.
                liveData.setValue(null);
            }
        });
        return liveData;
    }
}
