/*
 * Submits a password change through UpdateItemSource.changePassword and exposes the ApiResponse on
 * result through getResult. Every load attaches one more source and nothing removes it. A second
 * change request therefore leaves the first source connected, and result shows whichever emitted
 * most recently while an active observer exists.
 */
package app.viewmodel2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModel;

import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;

import app.data.remote.UpdateItemSource;
import app.health.model.ApiResponse;

import java.util.Map;

public class MappedQueryViewModel extends ViewModel {

    private final MediatorLiveData<ApiResponse> result = new MediatorLiveData<>();
    private final UpdateItemSource repository = new UpdateItemSource();

    public LiveData<ApiResponse> getResult() {
        return result;
    }

    /**
     * Same flow as MapQueryViewModel but through changePassword, and every ApiResponse emitted reaches
     * result.setValue unchecked.
     */
    public void load(String authorization, Map<String, Object> data, ErrorDialogManager dialogManager) {
        LiveData<ApiResponse> source = repository.changePassword(authorization, data, dialogManager);
        result.addSource(source, result::setValue);
    }
}
