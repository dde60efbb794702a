/*
 * Uploads a profile picture through RecordUpdateRepository.updateProfilePic and republishes the
 * SuccessMessage values on a single MediatorLiveData exposed by getResult. Each load adds a new
 * source that is never removed, so earlier uploads stay attached and result holds the latest
 * emission from any of them. Forwarding happens only while result has an active observer.
 */
package app.viewmodel2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModel;

import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;

import app.data.remote.RecordUpdateRepository;
import app.health.model.SuccessMessage;

import okhttp3.MultipartBody;

public class CallbackQueryViewModel extends ViewModel {

    private final MediatorLiveData<SuccessMessage> result = new MediatorLiveData<>();
    private final RecordUpdateRepository repository = new RecordUpdateRepository();

    public LiveData<SuccessMessage> getResult() {
        return result;
    }

    /**
     * body is a MultipartBody.Part, not a String, and goes to updateProfilePic unchanged. Each SuccessMessage
     * emitted reaches result.setValue as is.
     */
    public void load(String authorization, MultipartBody.Part body, ErrorDialogManager dialogManager) {
        LiveData<SuccessMessage> source = repository.updateProfilePic(authorization, body, dialogManager);
        result.addSource(source, result::setValue);
    }
}
