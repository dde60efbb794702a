package app.viewmodel2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModel;

import app.data.remote.ProfileRepository;
import app.health.model.InsuranceInfo;
import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;

public class ItemViewModel extends ViewModel {

    private final MediatorLiveData<InsuranceInfo> result = new MediatorLiveData<>();
    private final ProfileRepository repository = new ProfileRepository();

    public LiveData<InsuranceInfo> getResult() {
        return result;
    }

    /**
     * authorization and dialogManager go to getInsuranceInfo unchanged, and each emitted InsuranceInfo
     * reaches result.setValue with no null or error check.
     */
    public void load(String authorization, ErrorDialogManager dialogManager) {
        LiveData<InsuranceInfo> source = repository.getInsuranceInfo(authorization, dialogManager);
        result.addSource(source, result::setValue);
    }
}
