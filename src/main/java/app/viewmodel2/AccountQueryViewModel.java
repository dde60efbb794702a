package app.viewmodel2;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.o_2;
import androidx.lifecycle.x;

import app.data.remote.RecordRepository;
import app.health.model.ApiResponse;

import java.util.Map;

/**
 * postRecord, updateRecord and deleteRecord all feed one result, so observers cannot tell which
 * call a value came from.
 */
public class AccountQueryViewModel extends x {

    private final o_2<ApiResponse> result = new o_2<>();
    private final RecordRepository repository = new RecordRepository();

    public LiveData<ApiResponse> getResult() {
        return result;
    }

    public void load(String resource, Map<String, Object> data, Context context) {
        LiveData<ApiResponse> source = repository.postRecord(resource, data, context);
        result.p(source, result::o);
    }

    /**
     * message and title are both Strings passed by position to updateRecord, so a swap still
     * compiles.
     */
    public void load(String resource, String message, String title, Map<String, Object> data, Context context) {
        LiveData<ApiResponse> source = repository.updateRecord(resource, message, title, data, context);
        result.p(source, result::o);
    }

    public void loadWithParams(String resource, String message, String title, Context context) {
        LiveData<ApiResponse> source = repository.deleteRecord(resource, message, title, context);
        result.p(source, result::o);
    }
}
