package app.viewmodel2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.o_2;
import androidx.lifecycle.q;
import androidx.lifecycle.x;

import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;

import app.data.remote.ReportRepository;
import app.health.model.AccountResponse;

/**
 * sendReport and sendMessage both feed one result, so an observer cannot tell which call produced
 * a given AccountResponse.
 */
public class UserQueryViewModel extends x {

    private final o_2<AccountResponse> result = new o_2<>();
    private final ReportRepository repository = new ReportRepository();

    public LiveData<AccountResponse> getResult() {
        return result;
    }

    public void load(String resource, String message, ErrorDialogManager dialogManager) {
        q source = repository.sendReport(resource, message, dialogManager);
        result.p(source, result::o);
    }

    /**
     * Overloads the getResult getter but sends through sendMessage, with dialogManager third,
     * before message1.
     */
    public void getResult(String resource, String message, ErrorDialogManager dialogManager, String message1) {
        q source = repository.sendMessage(resource, message, dialogManager, message1);
        result.p(source, result::o);
    }
}
