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
     * Arguments go to login in declared order, and message and message1 are both Strings, so
     * swapping them still compiles.
     */
    public void load(String resource, String message, Context context, String title, String message1) {
        LiveData<LoginResult> source = repository.login(resource, message, context, title, message1);
        result.addSource(source, result::setValue);
    }
}
