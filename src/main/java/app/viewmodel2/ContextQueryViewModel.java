package app.viewmodel2;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.o_2;
import androidx.lifecycle.x;

import app.data.remote.LoginRepository;
import app.health.model.LoginResult;

public class ContextQueryViewModel extends x {

    private final o_2<LoginResult> result = new o_2<>();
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
        result.p(source, result::o);
    }
}
