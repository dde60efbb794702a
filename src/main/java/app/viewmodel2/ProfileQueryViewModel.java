/*
 * Fetches customer-support details through FetchAppVersionSource.getCustomerSupport and
 * republishes each AccountResponse on result for the UI. load adds a new source on every call and
 * never removes one, so repeated calls keep every earlier source attached. Values reach result
 * only while it has an active observer.
 */
package app.viewmodel2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModel;

import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;

import app.data.remote.FetchAppVersionSource;
import app.health.model.AccountResponse;

public class ProfileQueryViewModel extends ViewModel {

    private final MediatorLiveData<AccountResponse> result = new MediatorLiveData<>();
    private final FetchAppVersionSource repository = new FetchAppVersionSource();

    public LiveData<AccountResponse> getResult() {
        return result;
    }

    /**
     * getCustomerSupport yields AccountResponse values, which pass to result.setValue as is, and getResult
     * always returns the same result.
     */
    public void load(String authorization, ErrorDialogManager dialogManager) {
        LiveData<AccountResponse> source = repository.getCustomerSupport(authorization, dialogManager);
        result.addSource(source, result::setValue);
    }
}
