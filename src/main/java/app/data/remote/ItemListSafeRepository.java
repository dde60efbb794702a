/*
 * Loads the general FAQ list as LiveData through the same flow as the other FAQ loader.
 * getGeneralFaqs signs a GET with no parameters, enqueues it and returns immediately. The callback
 * posts the list on a 200 and null for other codes, after sending a 401 to login or showing a
 * dialog for a 500 or 502. A network failure posts null.
 */
package app.data.remote;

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

public class ItemListSafeRepository {
    public LiveData<List<FaqItem>> getGeneralFaqs(String authorization, final ErrorDialogManager dialogManager) {
        final MutableLiveData<List<FaqItem>> result = new MutableLiveData<List<FaqItem>>();

        String signature = new SignatureHasher("GET", null).toString();
        ApiClient.api.getGeneralFaqs(authorization, signature).enqueue(new Callback<List<FaqItem>>() {
            @Override
            public void onResponse(Call<List<FaqItem>> call, Response<List<FaqItem>> response) {
                // Only a non-null response is examined; for null, no value is posted at all.
                if (response != null) {
                    if (response.code() == 200) {
                        result.setValue(response.body());
                    } else {
                        if (response.code() == 401) {
                            dialogManager.goToLogin();
                        } else if (response.code() == 500 || response.code() == 502) {
                            dialogManager.showDialog(dialogManager.getContext().getResources().getString(R.string.technical_difficulties_error), "TechnicalDifficultiesError", null);
                        }
                        // Codes such as 403 or 404 take neither branch and only post null.
                        result.setValue(null);
                    }
                }
            }

            @Override
            public void onFailure(Call<List<FaqItem>> call, Throwable t) {
                // Failures post null without logging or showing a dialog.
                result.setValue(null);
            }
        });

        return result;
    }
}
