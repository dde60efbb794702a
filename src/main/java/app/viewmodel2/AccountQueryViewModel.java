package app.viewmodel2;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModel;

import app.data.remote.RecordRepository;
import app.health.model.ApiResponse;

import java.util.Map;

/**
 * createFamily, updateDependent and deleteDependent all feed one result, so observers cannot tell which
 * call a value came from.
 */
public class AccountQueryViewModel extends ViewModel {

    private final MediatorLiveData<ApiResponse> result = new MediatorLiveData<>();
    private final RecordRepository repository = new RecordRepository();

    public LiveData<ApiResponse> getResult() {
        return result;
    }

    public void createFamily(String authorization, Map<String, Object> data, Context context) {
        LiveData<ApiResponse> source = repository.createFamily(authorization, data, context);
        result.addSource(source, result::setValue);
    }

    /**
     * dependentId and username are both Strings passed by position to updateDependent, so a swap
     * still compiles.
     */
    public void updateDependent(String authorization, String dependentId, String username, Map<String, Object> data, Context context) {
        LiveData<ApiResponse> source = repository.updateDependent(authorization, dependentId, username, data, context);
        result.addSource(source, result::setValue);
    }

    public void deleteDependent(String authorization, String dependentId, String username, Context context) {
        LiveData<ApiResponse> source = repository.deleteDependent(authorization, dependentId, username, context);
        result.addSource(source, result::setValue);
    }
}
