package app.viewmodel2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.o_2;
import androidx.lifecycle.x;

import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;

import app.data.remote.ItemListRepository;
import app.health.model.FaqItem;

import java.util.List;

public class ProfileListViewModel extends x {

    private final o_2<List<FaqItem>> result = new o_2<>();
    private final ItemListRepository repository = new ItemListRepository();

    public LiveData<List<FaqItem>> getResult() {
        return result;
    }

    /**
     * Every FaqItem list emitted by fetchItems is passed to result.o as is, and an empty or null
     * list is not filtered out.
     */
    public void load(String resource, ErrorDialogManager dialogManager) {
        LiveData<List<FaqItem>> source = repository.fetchItems(resource, dialogManager);
        result.p(source, result::o);
    }
}
