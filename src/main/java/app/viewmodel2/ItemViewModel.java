package app.viewmodel2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.o_2;
import androidx.lifecycle.x;

import app.data.remote.ProfileRepository;
import app.health.model.InsuranceInfo;
import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;

public class ItemViewModel extends x {

    private final o_2<InsuranceInfo> result = new o_2<>();
    private final ProfileRepository repository = new ProfileRepository();

    public LiveData<InsuranceInfo> getResult() {
        return result;
    }

    /**
     * resource and dialogManager go to fetchProfile unchanged, and each emitted InsuranceInfo
     * reaches result.o with no null or error check.
     */
    public void load(String resource, ErrorDialogManager dialogManager) {
        LiveData<InsuranceInfo> source = repository.fetchProfile(resource, dialogManager);
        result.p(source, result::o);
    }
}
