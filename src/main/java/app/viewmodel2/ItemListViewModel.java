package app.viewmodel2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModel;

import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;

import app.data.remote.FetchRecordsSource;
import app.health.model.FaqItem;

import java.util.List;

public class ItemListViewModel extends ViewModel {

    private final MediatorLiveData<List<FaqItem>> result = new MediatorLiveData<>();
    private final FetchRecordsSource repository = new FetchRecordsSource();

    public LiveData<List<FaqItem>> getResult() {
        return result;
    }

    /**
     * Every list emitted by getConsultantSpecialistFaqs, empty or null, is passed to result.setValue, and getResult
     * always returns this same result.
     */
    public void load(String authorization, ErrorDialogManager dialogManager) {
        LiveData<List<FaqItem>> source = repository.getConsultantSpecialistFaqs(authorization, dialogManager);
        result.addSource(source, result::setValue);
    }
}
