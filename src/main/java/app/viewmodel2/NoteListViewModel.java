package app.viewmodel2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.o_2;
import androidx.lifecycle.x;

import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;

import app.data.remote.ItemRepository;
import care.reviewer.Reviewer;

import java.util.List;

public class NoteListViewModel extends x {

    private final o_2<List<Reviewer>> result = new o_2<>();
    private final ItemRepository repository = new ItemRepository();

    public LiveData<List<Reviewer>> getResult() {
        return result;
    }

    /**
     * Each call creates a fresh fetchItems source for result.p, and every list it emits reaches
     * result.o as is, with no filtering.
     */
    public void load(String resource, ErrorDialogManager dialogManager) {
        LiveData<List<Reviewer>> source = repository.fetchItems(resource, dialogManager);
        result.p(source, result::o);
    }
}
