/*
 * Sends a forgotten-password request through PasswordRepository.setForgetPassword and exposes the
 * ApiResponse through getResult. load needs no authorization token.
 */
package app.viewmodel2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;

import app.data.remote.PasswordRepository;
import app.health.model.ApiResponse;

import java.util.Map;

/**
 * Not a ViewModel, so a ViewModelProvider does not keep it across configuration changes; it lives
 * as long as whatever holds it.
 */
public class ConfigQueryHolder {

    private final MediatorLiveData<ApiResponse> result = new MediatorLiveData<>();
    private final PasswordRepository repository = new PasswordRepository();

    public LiveData<ApiResponse> getResult() {
        return result;
    }

    public void load(Map<String, Object> data, ErrorDialogManager dialogManager) {
        LiveData<ApiResponse> source = repository.setForgetPassword(data, dialogManager);
        result.addSource(source, result::setValue);
    }
}
