package app.viewmodel2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;

import app.data.remote.EmailRepository;
import app.health.model.ApiResponse;

public class QueryViewModel extends ViewModel {

    private final MediatorLiveData<ApiResponse> result = new MediatorLiveData<>();
    private final EmailRepository repository = new EmailRepository();

    public LiveData<ApiResponse> getResult() {
        return result;
    }

    /**
     * Every value from forgetUsername is passed to result.setValue unchanged, with no null
     * check, and getResult returns that same result.
     */
    public void load(String email, ErrorDialogManager dialogManager) {
        MutableLiveData source = repository.forgetUsername(email, dialogManager);
        result.addSource(source, result::setValue);
    }
}
