package app.data.remote;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.q;

import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;
import com.evvario.allyhealth.utils.network.ApiClient;
import com.evvario.allyhealth.utils.network.SignatureHasher;

import app.health.model.FaqItem;
import n.b_2;
import n.d_2;
import n.r;

import java.util.List;

public class RecordListRepository {
    /**
     * Same handling as ItemRepository: the list on 200, otherwise null. 401 goes to login and 500
     * or 502 show a dialog first; other codes act silently.
     */
    public LiveData<List<FaqItem>> fetchRecordList(String action, ErrorDialogManager errorDialogManager) {
        q<List<FaqItem>> liveData = new q<>();
        SignatureHasher signatureHasher = new SignatureHasher("GET", null);
        b_2<List<FaqItem>> call =
                ApiClient.apiInterface.getFaqItems(action, signatureHasher.toString());
        call.K0(new d_2<List<FaqItem>>() {
            @Override
            public void a(b_2<List<FaqItem>> call, r<List<FaqItem>> response) {
                if (response.b() == 200)
                    liveData.o(response.a());
                else {
                    if ((response.b() == 401)) {
                        errorDialogManager.goToLogin();
                    } else if (response.b() == 500 || response.b() == 502) {
                        errorDialogManager.showDialog(errorDialogManager.getContext().getResources().getString(R.string.technical_difficulties_error), "TechnicalDifficultiesError", null);
                    }
                    liveData.o(null);
                }
            }

            @Override
            public void b(b_2<List<FaqItem>> call, Throwable t) {
                liveData.o(null);
            }
        });
        return liveData;
    }
}
