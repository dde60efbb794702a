package app.viewmodel2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.o_2;
import androidx.lifecycle.x;

import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;

import app.data.remote.FetchListSource;
import app.health.model.FaqItem;

import java.util.List;

public class RecordListViewModel extends x {

    private final o_2<List<FaqItem>> result = new o_2<>();
    private final FetchListSource repository = new FetchListSource();

    public LiveData<List<FaqItem>> getResult() {
        return result;
    }

    /**
     * Each call creates a new fetchList source for result.p, and the lists it emits, empty ones
     * included, reach result.o unfiltered.
     */
    public void load(String resource, ErrorDialogManager dialogManager) {
        LiveData<List<FaqItem>> source = repository.fetchList(resource, dialogManager);
        result.p(source, result::o);
    }
}
