package app.viewmodel2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModel;

import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;

import app.data.remote.FetchDetailSource;
import app.account.LoginResponse;

public class DetailViewModel extends ViewModel {

    private final MediatorLiveData<LoginResponse> result = new MediatorLiveData<>();
    private final FetchDetailSource repository = new FetchDetailSource();

    public LiveData<LoginResponse> getResult() {
        return result;
    }

    /**
     * Uses getUserProfile, and each LoginResponse it emits is passed to result.setValue as is, with no null
     * or error check here.
     */
    public void load(String authorization, ErrorDialogManager dialogManager) {
        LiveData<LoginResponse> source = repository.getUserProfile(authorization, dialogManager);
        result.addSource(source, result::setValue);
    }
}
