/*
 * Sends a profile update through UpdateJsonSource.updateProfile and republishes the JsonElement
 * reply on result, read through getResult.
 */
package app.viewmodel2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.JsonElement;
import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;

import app.data.remote.UpdateJsonSource;

import java.util.Map;

public class JsonQueryViewModel extends ViewModel {

    private final MediatorLiveData<JsonElement> result = new MediatorLiveData<>();
    private final UpdateJsonSource repository = new UpdateJsonSource();

    public LiveData<JsonElement> getResult() {
        return result;
    }

    public void load(String authorization, Map<String, Object> data, ErrorDialogManager dialogManager) {
        LiveData<JsonElement> source = repository.updateProfile(authorization, data, dialogManager);
        // The first value this source delivers while result has an observer detaches it, so that
        // call's later emissions are ignored and a source that has delivered does not stay
        // attached when load is called again.
        result.addSource(source, json -> {
            // hasObservers is checked before setValue, so any removeSource call on source
            // happens before the JsonElement value is passed to result.setValue.
            if (result.hasObservers()) { result.removeSource(source); }
            result.setValue(json);
        });
    }
}
