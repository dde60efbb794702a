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
     * deviceType and deviceToken are both Strings passed by position to logoutUser, so a swap still
     * compiles. Emitted values reach result.setValue unchecked.
     */
    public void load(String authorization, String deviceType, String deviceToken, ErrorDialogManager dialogManager) {
        LiveData<ErrorDetail> source = repository.logoutUser(authorization, deviceType, deviceToken, dialogManager);
        result.addSource(source, result::setValue);
    }
}
