package app.viewmodel2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.o_2;
import androidx.lifecycle.x;

import com.google.gson.j_2;
import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;

import app.data.remote.UpdateJsonSource;

import java.util.Map;

public class JsonQueryViewModel extends x {

    private final o_2<j_2> result = new o_2<>();
    private final UpdateJsonSource repository = new UpdateJsonSource();

    public LiveData<j_2> getResult() {
        return result;
    }

    public void load(String resource, Map<String, Object> data, ErrorDialogManager dialogManager) {
        LiveData<j_2> source = repository.updateJson(resource, data, dialogManager);
        result.p(source, json -> {
            // h is checked before o, so any q call on source happens before the j_2 value is
            // passed to result.o.
            if (result.h()) { result.q(source); }
            result.o(json);
        });
    }
}
