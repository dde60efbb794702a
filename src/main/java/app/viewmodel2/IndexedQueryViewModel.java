package app.viewmodel2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.o_2;
import androidx.lifecycle.x;

import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;

import app.data.remote.FetchItemSource;
import app.health.model.ApiResponse;

public class IndexedQueryViewModel extends x {

    private final o_2<ApiResponse> result = new o_2<>();
    private final FetchItemSource repository = new FetchItemSource();

    public LiveData<ApiResponse> getResult() {
        return result;
    }

    /**
     * param sits between resource and dialogManager, matching the order of fetchItem, and emitted
     * values reach result.o unchecked.
     */
    public void load(String resource, int param, ErrorDialogManager dialogManager) {
        LiveData<ApiResponse> source = repository.fetchItem(resource, param, dialogManager);
        result.p(source, result::o);
    }
}
