/*
 * Exposes two MediatorLiveData streams to the UI. recordResult collects ApiResponse values from
 * the cancel and schedule appointment calls. statusResult collects NotificationSettings from the
 * list and update push-notification calls. Each action method asks RequestRepository for a
 * LiveData and attaches it to the matching mediator with addSource, which must run on the main
 * thread. No source is ever removed, so every earlier source stays attached for the ViewModel's
 * lifetime and its later emissions still reach the mediator.
 */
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
 * statusResult carries NotificationSettings and recordResult carries ApiResponse.
 */
public class AccountViewModel extends ViewModel {

    private final MediatorLiveData<NotificationSettings> statusResult = new MediatorLiveData<>();
    private final MediatorLiveData<ApiResponse> recordResult = new MediatorLiveData<>();
    private final RequestRepository repository = new RequestRepository();

    /**
     * statusResult() and getStatusResult() return the same object, as do recordResult() and
     * getRecordResult(), so observing through both getters adds two observers of one stream.
     */
    public LiveData<NotificationSettings> statusResult() {
        return statusResult;
    }

    public LiveData<ApiResponse> recordResult() {
        return recordResult;
    }

    public LiveData<ApiResponse> getRecordResult() {
        return recordResult;
    }

    public LiveData<NotificationSettings> getStatusResult() {
        return statusResult;
    }

    public void cancelAppointment(String authorization, Map<String, Object> data, ErrorDialogManager dialogManager) {
        LiveData<ApiResponse> source = repository.cancelAppointment(authorization, data, dialogManager);
        recordResult.addSource(source, recordResult::setValue);
    }

    /**
     * Shares statusResult with updatePushNotificationDetail, so an observer cannot tell a fetched
     * list from an update result.
     */
    public void getPushNotificationList(String authorization, ErrorDialogManager dialogManager) {
        LiveData<NotificationSettings> source = repository.getPushNotificationList(authorization, dialogManager);
        statusResult.addSource(source, statusResult::setValue);
    }

    public void updatePushNotificationDetail(String authorization, int id, Map<String, Object> data, ErrorDialogManager dialogManager) {
        LiveData<NotificationSettings> source = repository.updatePushNotificationDetail(authorization, id, data, dialogManager);
        statusResult.addSource(source, statusResult::setValue);
    }
    /**
     * Differs from cancelAppointment in taking Context instead of ErrorDialogManager, and it
     * also feeds recordResult.
     */
    public void scheduleAppointment(String authorization, Map<String, Object> data, Context context) {
        LiveData<ApiResponse> source = repository.scheduleAppointment(authorization, data, context);
        recordResult.addSource(source, recordResult::setValue);
    }
}
