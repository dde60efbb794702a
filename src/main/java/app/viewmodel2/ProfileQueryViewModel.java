package app.viewmodel2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.o_2;
import androidx.lifecycle.x;

import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;

import app.data.remote.FetchAppVersionSource;
import app.health.model.AccountResponse;

public class ProfileQueryViewModel extends x {

    private final o_2<AccountResponse> result = new o_2<>();
    private final FetchAppVersionSource repository = new FetchAppVersionSource();

    public LiveData<AccountResponse> getResult() {
        return result;
    }

    /**
     * fetchAppVersion yields AccountResponse values, which pass to result.o as is, and getResult
     * always returns the same result.
     */
    public void load(String resource, ErrorDialogManager dialogManager) {
        LiveData<AccountResponse> source = repository.fetchAppVersion(resource, dialogManager);
        result.p(source, result::o);
    }
}
