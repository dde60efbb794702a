package app.data.remote;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.q;

import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;
import com.evvario.allyhealth.utils.network.ApiClient;
import com.evvario.allyhealth.utils.network.SignatureHasher;

import care.reviewer.Reviewer;
import n.b_2;
import n.d_2;
import n.r;

import java.util.List;

public class ItemRepository {
    /**
     * Only 200 delivers the list. 401 redirects to login and 500 or 502 show a dialog. Every
     * non-200 code, including ones with neither action, ends in null; the error body is never
     * read.
     */
    public LiveData<List<Reviewer>> fetchItems(String action, ErrorDialogManager errorDialogManager) {
        q<List<Reviewer>> liveData = new q<>();
        SignatureHasher signatureHasher = new SignatureHasher("GET", null);
        b_2<List<Reviewer>> call =
                ApiClient.apiInterface.getReviewers(action, signatureHasher.toString());
        call.K0(new d_2<List<Reviewer>>() {
            @Override
            public void a(b_2<List<Reviewer>> call, r<List<Reviewer>> response) {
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
            public void b(b_2<List<Reviewer>> call, Throwable t) {
                liveData.o(null);
            }
        });
        return liveData;
    }
}
