package app.viewmodel2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.o_2;
import androidx.lifecycle.x;

import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;

import app.data.remote.RecordUpdateRepository;
import app.health.model.SuccessMessage;

import k.b0.c_2;

public class CallbackQueryViewModel extends x {

    private final o_2<SuccessMessage> result = new o_2<>();
    private final RecordUpdateRepository repository = new RecordUpdateRepository();

    public LiveData<SuccessMessage> getResult() {
        return result;
    }

    /**
     * message is a c_2, not a String, and goes to updateRecord unchanged. Each SuccessMessage
     * emitted reaches result.o as is.
     */
    public void load(String resource, c_2 message, ErrorDialogManager dialogManager) {
        LiveData<SuccessMessage> source = repository.updateRecord(resource, message, dialogManager);
        result.p(source, result::o);
    }
}
