package app.viewmodel2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModel;

import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;

import app.data.remote.FetchListSource;
import app.health.model.FaqItem;

import java.util.List;

public class RecordListViewModel extends ViewModel {

    private final MediatorLiveData<List<FaqItem>> result = new MediatorLiveData<>();
    private final FetchListSource repository = new FetchListSource();

    public LiveData<List<FaqItem>> getResult() {
        return result;
    }

    /**
     * Each call creates a new getTalkToDoctorFaqs source for result.addSource, and the lists it emits, empty ones
     * included, reach result.setValue unfiltered.
     */
    public void load(String authorization, ErrorDialogManager dialogManager) {
        LiveData<List<FaqItem>> source = repository.getTalkToDoctorFaqs(authorization, dialogManager);
        result.addSource(source, result::setValue);
    }
}
