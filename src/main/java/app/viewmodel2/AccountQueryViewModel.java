package app.viewmodel2;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModel;

import app.data.remote.RecordRepository;
import app.health.model.ApiResponse;

import java.util.Map;

/**
 * createFamily, updateDependentById and deleteDependentById all feed one result, so observers cannot tell which
 * call a value came from.
 */
public class AccountQueryViewModel extends ViewModel {

    private final MediatorLiveData<ApiResponse> result = new MediatorLiveData<>();
    private final RecordRepository repository = new RecordRepository();

    public LiveData<ApiResponse> getResult() {
        return result;
    }

    public void load(String resource, Map<String, Object> data, Context context) {
        LiveData<ApiResponse> source = repository.createFamily(resource, data, context);
        result.addSource(source, result::setValue);
    }

    /**
     * message and title are both Strings passed by position to updateDependentById, so a swap still
     * compiles.
     */
    public void load(String resource, String message, String title, Map<String, Object> data, Context context) {
        LiveData<ApiResponse> source = repository.updateDependentById(resource, message, title, data, context);
        result.addSource(source, result::setValue);
    }

    public void loadWithParams(String resource, String message, String title, Context context) {
        LiveData<ApiResponse> source = repository.deleteDependentById(resource, message, title, context);
        result.addSource(source, result::setValue);
    }
}
