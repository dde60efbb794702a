package app.viewmodel2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModel;

import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;

import android.content.Context;

import app.data.remote.RequestRepository;
import app.health.model.ApiResponse;
import app.health.model.NotificationSettings;

import java.util.Map;

/**
 * statusResult carries NotificationSettings and recordResult carries ApiResponse. The method names
 * do not match the field each method feeds.
 */
public class AccountViewModel extends ViewModel {

    private final MediatorLiveData<NotificationSettings> statusResult = new MediatorLiveData<>();
    private final MediatorLiveData<ApiResponse> recordResult = new MediatorLiveData<>();
    private final RequestRepository repository = new RequestRepository();

    public LiveData<NotificationSettings> statusResult() {
        return statusResult;
    }

    public LiveData<ApiResponse> recordResult() {
        return recordResult;
    }

    /**
     * recordResult() and getRecordResult() return the same object, as do statusResult() and
     * getStatusResult().
     */
    public LiveData<ApiResponse> getRecordResult() {
        return recordResult;
    }

    public LiveData<NotificationSettings> getStatusResult() {
        return statusResult;
    }

    /**
     * Despite its name, this overload feeds recordResult through postRequest.
     */
    public void statusResult(String resource, Map<String, Object> data, ErrorDialogManager dialogManager) {
        LiveData<ApiResponse> source = repository.postRequest(resource, data, dialogManager);
        recordResult.addSource(source, recordResult::setValue);
    }

    /**
     * Despite its name, this feeds statusResult through fetchDetails.
     */
    public void recordResult(String resource, ErrorDialogManager dialogManager) {
        LiveData<NotificationSettings> source = repository.fetchDetails(resource, dialogManager);
        statusResult.addSource(source, statusResult::setValue);
    }

    public void statusResult(String resource, int param, Map<String, Object> data, ErrorDialogManager dialogManager) {
        LiveData<NotificationSettings> source = repository.putRequest(resource, param, data, dialogManager);
        statusResult.addSource(source, statusResult::setValue);
    }
    /**
     * Differs from the first overload only in taking Context instead of ErrorDialogManager, and it
     * also feeds recordResult.
     */
    public void statusResult(String resource, Map<String, Object> data, Context context) {
        LiveData<ApiResponse> source = repository.submitRequest(resource, data, context);
        recordResult.addSource(source, recordResult::setValue);
    }
}
