/*
 * Fetches the personal health FAQ list through RecordListRepository.getPersonalHealthFaqs and
 * republishes each list on result for getResult observers, empty or null lists included. Every
 * load leaves its source attached, so repeated loads all feed result while it is observed.
 */
package app.viewmodel2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModel;

import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;

import app.data.remote.RecordListRepository;
import app.health.model.FaqItem;

import java.util.List;

public class TagListViewModel extends ViewModel {

    private final MediatorLiveData<List<FaqItem>> result = new MediatorLiveData<>();
    private final RecordListRepository repository = new RecordListRepository();

    public LiveData<List<FaqItem>> getResult() {
        return result;
    }

    public void load(String authorization, ErrorDialogManager dialogManager) {
        LiveData<List<FaqItem>> source = repository.getPersonalHealthFaqs(authorization, dialogManager);
        result.addSource(source, result::setValue);
    }
}
