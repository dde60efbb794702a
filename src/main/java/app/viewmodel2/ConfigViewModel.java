package app.viewmodel2;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModel;

import app.data.remote.FormSubmitRepository;
import app.member.model.LoginResponse;

import java.util.Map;

public class ConfigViewModel extends ViewModel {

    private final MediatorLiveData<LoginResponse> result = new MediatorLiveData<>();
    private final FormSubmitRepository repository = new FormSubmitRepository();

    public LiveData<LoginResponse> getResult() {
        return result;
    }

    public void load(Map<String, Object> data, Context context) {
        LiveData<LoginResponse> source = repository.createUser(data, context);
        result.addSource(source, response -> {
            // hasObservers is tested before setValue, so any removeSource call on source
            // finishes before the LoginResponse is passed on through result.setValue.
            if (result.hasObservers()) { result.removeSource(source); }
            result.setValue(response);
        });
    }
}
