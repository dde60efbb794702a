package app.viewmodel2;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.o_2;
import androidx.lifecycle.x;

import app.data.remote.FormSubmitRepository;
import app.health.model.login.LoginResponse;

import java.util.Map;

public class ConfigViewModel extends x {

    private final o_2<LoginResponse> result = new o_2<>();
    private final FormSubmitRepository repository = new FormSubmitRepository();

    public LiveData<LoginResponse> getResult() {
        return result;
    }

    public void load(Map<String, Object> data, Context context) {
        LiveData<LoginResponse> source = repository.submitForm(data, context);
        result.p(source, response -> {
            // h is tested before o, so any q call on source finishes before the LoginResponse is
            // passed on through result.o.
            if (result.h()) { result.q(source); }
            result.o(response);
        });
    }
}
