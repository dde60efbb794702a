package app.viewmodel2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.o_2;
import androidx.lifecycle.x;

import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;

import app.data.remote.DeviceTokenRepository;
import app.health.model.ErrorDetail;

public class TripleQueryViewModel extends x {

    private final o_2<ErrorDetail> result = new o_2<>();
    private final DeviceTokenRepository repository = new DeviceTokenRepository();

    public LiveData<ErrorDetail> getResult() {
        return result;
    }

    /**
     * message and title are both Strings passed by position to fetchDeviceToken, so a swap still
     * compiles. Emitted values reach result.o unchecked.
     */
    public void load(String resource, String message, String title, ErrorDialogManager dialogManager) {
        LiveData<ErrorDetail> source = repository.fetchDeviceToken(resource, message, title, dialogManager);
        result.p(source, result::o);
    }
}
