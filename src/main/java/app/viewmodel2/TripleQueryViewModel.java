package app.viewmodel2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModel;

import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;

import app.data.remote.DeviceTokenRepository;
import app.health.model.ErrorDetail;

public class TripleQueryViewModel extends ViewModel {

    private final MediatorLiveData<ErrorDetail> result = new MediatorLiveData<>();
    private final DeviceTokenRepository repository = new DeviceTokenRepository();

    public LiveData<ErrorDetail> getResult() {
        return result;
    }

    /**
     * message and title are both Strings passed by position to logoutUser, so a swap still
     * compiles. Emitted values reach result.setValue unchecked.
     */
    public void load(String resource, String message, String title, ErrorDialogManager dialogManager) {
        LiveData<ErrorDetail> source = repository.logoutUser(resource, message, title, dialogManager);
        result.addSource(source, result::setValue);
    }
}
