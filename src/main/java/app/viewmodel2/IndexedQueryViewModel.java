/*
 * Calls FetchItemSource.authorizePrimary for one item id and republishes each ApiResponse on
 * result, which the UI reads through getResult. Each load attaches another source with addSource
 * and none is removed. Repeated loads for different ids therefore all stay connected, and result
 * holds whichever emitted last.
 */
package app.viewmodel2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModel;

import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;

import app.data.remote.FetchItemSource;
import app.health.model.ApiResponse;

public class IndexedQueryViewModel extends ViewModel {

    private final MediatorLiveData<ApiResponse> result = new MediatorLiveData<>();
    private final FetchItemSource repository = new FetchItemSource();

    public LiveData<ApiResponse> getResult() {
        return result;
    }

    /**
     * itemId sits between authorization and dialogManager, matching the order of authorizePrimary, and emitted
     * values reach result.setValue unchecked.
     */
    public void load(String authorization, int itemId, ErrorDialogManager dialogManager) {
        LiveData<ApiResponse> source = repository.authorizePrimary(authorization, itemId, dialogManager);
        result.addSource(source, result::setValue);
    }
}
