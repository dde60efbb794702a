/*
 * Loads the general FAQ list through ItemListSafeRepository.getGeneralFaqs and republishes it on
 * result, a MediatorLiveData read through getResult. Each load attaches another source that is
 * never removed. Reloading therefore keeps earlier sources attached, and result holds the last
 * list any of them emitted while observed.
 */
package app.viewmodel2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModel;

import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;

import app.data.remote.ItemListSafeRepository;
import app.health.model.FaqItem;

import java.util.List;

public class SessionListViewModel extends ViewModel {

    private final MediatorLiveData<List<FaqItem>> result = new MediatorLiveData<>();
    private final ItemListSafeRepository repository = new ItemListSafeRepository();

    public LiveData<List<FaqItem>> getResult() {
        return result;
    }

    /**
     * Same flow as ProfileListViewModel but through ItemListSafeRepository, and each emitted list,
     * empty or null, reaches result.setValue unfiltered.
     */
    public void load(String authorization, ErrorDialogManager dialogManager) {
        LiveData<List<FaqItem>> source = repository.getGeneralFaqs(authorization, dialogManager);
        result.addSource(source, result::setValue);
    }
}
