package app.viewmodel2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModel;

import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;

import app.data.remote.AccountRepository;
import app.member.model.MemberProfileResponse;

public class FilteredQueryViewModel extends ViewModel {

    private final MediatorLiveData<MemberProfileResponse> result = new MediatorLiveData<>();
    private final AccountRepository repository = new AccountRepository();

    public LiveData<MemberProfileResponse> getResult() {
        return result;
    }

    public void load(String resource, ErrorDialogManager dialogManager) {
        LiveData<MemberProfileResponse> source = repository.getDependentDetail(resource, dialogManager);
        result.addSource(source, response -> {
            // hasObservers is checked before setValue, so any removeSource call on this
            // source happens before the value is passed on through result.setValue.
            if (result.hasObservers()) { result.removeSource(source); }
            result.setValue(response);
        });
    }
}
