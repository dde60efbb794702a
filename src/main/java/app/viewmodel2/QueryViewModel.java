package app.viewmodel2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.o_2;
import androidx.lifecycle.q;
import androidx.lifecycle.x;

import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;

import app.data.remote.EmailRepository;
import app.health.model.ApiResponse;

public class QueryViewModel extends x {

    private final o_2<ApiResponse> result = new o_2<>();
    private final EmailRepository repository = new EmailRepository();

    public LiveData<ApiResponse> getResult() {
        return result;
    }

    /**
     * Every value from requestEmailVerification is passed to result.o unchanged, with no null
     * check, and getResult returns that same result.
     */
    public void load(String resource, ErrorDialogManager dialogManager) {
        q source = repository.requestEmailVerification(resource, dialogManager);
        result.p(source, result::o);
    }
}
