package app.viewmodel2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;

import app.data.remote.ReportRepository;
import app.health.model.AccountResponse;

/**
 * sendReport and sendMessage both feed one result, so an observer cannot tell which call produced
 * a given AccountResponse.
 */
public class UserQueryViewModel extends ViewModel {

    private final MediatorLiveData<AccountResponse> result = new MediatorLiveData<>();
    private final ReportRepository repository = new ReportRepository();

    public LiveData<AccountResponse> getResult() {
        return result;
    }

    public void load(String resource, String message, ErrorDialogManager dialogManager) {
        MutableLiveData source = repository.sendReport(resource, message, dialogManager);
        result.addSource(source, result::setValue);
    }

    /**
     * Overloads the getResult getter but sends through sendMessage, with dialogManager third,
     * before message1.
     */
    public void getResult(String resource, String message, ErrorDialogManager dialogManager, String message1) {
        MutableLiveData source = repository.sendMessage(resource, message, dialogManager, message1);
        result.addSource(source, result::setValue);
    }
}
