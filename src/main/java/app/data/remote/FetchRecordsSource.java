/*
 * Fetches the consultant-specialist FAQ list and returns it through a LiveData that the enqueued
 * callback fills once. Unlike the other FAQ sources, this call passes only the authorization value
 * and builds no signature. On 401 it sends the user to login, and on 500 or 502 it shows the
 * technical-difficulties dialog.
 */
package app.data.remote;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.health.model.FaqItem;

import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;
import com.evvario.allyhealth.utils.network.ApiClient;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FetchRecordsSource {
    public FetchRecordsSource() {
    }

    /**
     * get all the data from the api
     */
    public LiveData<List<FaqItem>> getConsultantSpecialistFaqs(String authorization,ErrorDialogManager dialogManager) {
        // The body is set on 200, null on any other status or transport failure.
        MutableLiveData<List<FaqItem>> data = new MutableLiveData<>();

        Call<List<FaqItem>> call = ApiClient.api.getConsultantSpecialistFaqs(authorization);
        call.enqueue(new Callback<List<FaqItem>>() {
            @Override
            public void onResponse(Call<List<FaqItem>> call, Response<List<FaqItem>> response) {
                if(response!=null){
                    if (response.code() == 200) {
                        data.setValue(response.body());
                    }else if(response.code()==401){
                        // Null is posted before the login redirect here, the reverse of the other
                        // sources. setValue notifies active observers at once, so they see null
                        // before goToLogin runs.
                        data.setValue(null);
                        dialogManager.goToLogin();
                    }else if(response.code()==500 || response.code()==502){
                        dialogManager.showDialog(dialogManager.getContext().getResources().getString(R.string.technical_difficulties_error),"TechnicalDifficultiesError",null);
                        data.setValue(null);
                    }else{
                        data.setValue(null);
                    }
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
