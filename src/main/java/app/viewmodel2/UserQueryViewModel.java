/*
 * Sends reports and messages through ReportRepository and republishes the AccountResponse replies
 * on result. load, which calls sendReport, and sendMessage feed the same result, so an observer
 * cannot tell which call a value answers. Neither method removes its source, so every earlier call
 * stays attached.
 */
package app.viewmodel2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;

import app.data.remote.ReportRepository;
import app.health.model.AccountResponse;

public class UserQueryViewModel extends ViewModel {

    private final MediatorLiveData<AccountResponse> result = new MediatorLiveData<>();
    private final ReportRepository repository = new ReportRepository();

    public LiveData<AccountResponse> getResult() {
        return result;
    }

    public void load(String authorization, String message, ErrorDialogManager dialogManager) {
        // sendReport returns a raw MutableLiveData, and its values reach result through setValue
        // unchanged.
        MutableLiveData source = repository.sendReport(authorization, message, dialogManager);
        result.addSource(source, result::setValue);
    }

    /**
     * dialogManager comes third, before conversationId.
     */
    public void sendMessage(String authorization, String message, ErrorDialogManager dialogManager, String conversationId) {
        MutableLiveData source = repository.sendMessage(authorization, message, dialogManager, conversationId);
        result.addSource(source, result::setValue);
    }
}
