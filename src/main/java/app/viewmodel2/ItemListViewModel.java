package app.viewmodel2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.o_2;
import androidx.lifecycle.x;

import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;

import app.data.remote.FetchRecordsSource;
import app.health.model.FaqItem;

import java.util.List;

public class ItemListViewModel extends x {

    private final o_2<List<FaqItem>> result = new o_2<>();
    private final FetchRecordsSource repository = new FetchRecordsSource();

    public LiveData<List<FaqItem>> getResult() {
        return result;
    }

    /**
     * Every list emitted by fetchRecords, empty or null, is passed to result.o, and getResult
     * always returns this same result.
     */
    public void load(String resource, ErrorDialogManager dialogManager) {
        LiveData<List<FaqItem>> source = repository.fetchRecords(resource, dialogManager);
        result.p(source, result::o);
    }
}
