package app.viewmodel2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModel;

import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;

import app.data.remote.ItemRepository;
import care.reviewer.Reviewer;

import java.util.List;

public class NoteListViewModel extends ViewModel {

    private final MediatorLiveData<List<Reviewer>> result = new MediatorLiveData<>();
    private final ItemRepository repository = new ItemRepository();

    public LiveData<List<Reviewer>> getResult() {
        return result;
    }

    /**
     * Each call creates a fresh getHealthcareAdvocacyReviews source for result.addSource, and every list it emits reaches
     * result.setValue as is, with no filtering.
     */
    public void load(String authorization, ErrorDialogManager dialogManager) {
        LiveData<List<Reviewer>> source = repository.getHealthcareAdvocacyReviews(authorization, dialogManager);
        result.addSource(source, result::setValue);
    }
}
