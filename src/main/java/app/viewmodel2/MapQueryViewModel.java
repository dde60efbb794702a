package app.viewmodel2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModel;

import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;

import app.data.remote.ActionRepository;
import app.health.model.ApiResponse;

import java.util.Map;

public class MapQueryViewModel extends ViewModel {

    private final MediatorLiveData<ApiResponse> result = new MediatorLiveData<>();
    private final ActionRepository repository = new ActionRepository();

    public LiveData<ApiResponse> getResult() {
        return result;
    }

    /**
     * Each call builds a new source from postInsuranceInfo, and every value it emits goes to result.setValue
     * as it arrives, with no filtering.
     */
    public void load(String authorization, Map<String, Object> data, ErrorDialogManager dialogManager) {
        LiveData<ApiResponse> source = repository.postInsuranceInfo(authorization, data, dialogManager);
        result.addSource(source, result::setValue);
    }
}
