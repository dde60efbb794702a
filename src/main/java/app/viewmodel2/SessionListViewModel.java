package app.viewmodel2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.o_2;
import androidx.lifecycle.x;

import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;

import app.data.remote.ItemListSafeRepository;
import app.health.model.FaqItem;

import java.util.List;

public class SessionListViewModel extends x {

    private final o_2<List<FaqItem>> result = new o_2<>();
    private final ItemListSafeRepository repository = new ItemListSafeRepository();

    public LiveData<List<FaqItem>> getResult() {
        return result;
    }

    /**
     * Same flow as ProfileListViewModel but through ItemListSafeRepository, and each emitted list,
     * empty or null, reaches result.o unfiltered.
     */
    public void load(String resource, ErrorDialogManager dialogManager) {
        LiveData<List<FaqItem>> source = repository.fetchItems(resource, dialogManager);
        result.p(source, result::o);
    }
}
