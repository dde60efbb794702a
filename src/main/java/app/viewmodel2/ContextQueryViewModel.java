package app.viewmodel2;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModel;

import app.data.remote.LoginRepository;
import app.health.model.LoginResult;

public class ContextQueryViewModel extends ViewModel {

    private final MediatorLiveData<LoginResult> result = new MediatorLiveData<>();
    private final LoginRepository repository = new LoginRepository();

    public LiveData<LoginResult> getResult() {
        return result;
    }

    /**
     * Arguments go to login in declared order, and password and deviceToken are both Strings, so
     * swapping them still compiles.
     */
    public void load(String username, String password, Context context, String deviceType, String deviceToken) {
        LiveData<LoginResult> source = repository.login(username, password, context, deviceType, deviceToken);
        result.addSource(source, result::setValue);
    }
}
