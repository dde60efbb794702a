/*
 * Fetches the doctor FAQ list with a signed GET and hands it to the caller through a LiveData
 * filled asynchronously. A 200 posts the list, and any other status posts null. Before that null,
 * a 401 redirects to login and a 500 or 502 shows the technical-difficulties dialog. A transport
 * failure posts null with no dialog.
 */
package app.data.remote;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.health.model.FaqItem;

import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;
import com.evvario.allyhealth.utils.network.ApiClient;
import com.evvario.allyhealth.utils.network.SignatureHasher;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FetchListSource {
    public FetchListSource() {
    }

    public LiveData<List<FaqItem>> getTalkToDoctorFaqs(String authorization,ErrorDialogManager dialogManager) {
        MutableLiveData<List<FaqItem>> data = new MutableLiveData<>();

        String method = "GET";

        // creating signature
        SignatureHasher signatureHasher = new SignatureHasher(method, null);

        // The signature comes from the method alone, as no parameter map is given for this GET.
        String signature = signatureHasher.toString();

        Call<List<FaqItem>> call = ApiClient.api.getTalkToDoctorFaqs(authorization, signature);
        call.enqueue(new Callback<List<FaqItem>>() {
            @Override
            public void onResponse(Call<List<FaqItem>> call, Response<List<FaqItem>> response) {
                if (response.code() == 200) {
                    data.setValue(response.body());
                }  else {
                    if(response.code()==401){
                        dialogManager.goToLogin();
                    }
                    else if(response.code()==500 || response.code()==502){
                        dialogManager.showDialog(dialogManager.getContext().getResources().getString(R.string.technical_difficulties_error),"TechnicalDifficultiesError",null);
                    }
                    // Shared by every non-200 status, so a status such as 404 posts null with no
                    // dialog or redirect.
                    data.setValue(null);
                }
            }

            @Override
            public void onFailure(Call<List<FaqItem>> call, Throwable t) {
                data.setValue(null);
            }
        });
        return data;
    }
}
