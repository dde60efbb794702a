package app.viewmodel2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModel;

import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;

import app.data.remote.ItemListRepository;
import app.health.model.FaqItem;

import java.util.List;

public class ProfileListViewModel extends ViewModel {

    private final MediatorLiveData<List<FaqItem>> result = new MediatorLiveData<>();
    private final ItemListRepository repository = new ItemListRepository();

    public LiveData<List<FaqItem>> getResult() {
        return result;
    }

    /**
     * Every FaqItem list emitted by getMedicalBillReductionFaqs is passed to result.setValue as is, and an empty or null
     * list is not filtered out.
     */
    public void load(String authorization, ErrorDialogManager dialogManager) {
        LiveData<List<FaqItem>> source = repository.getMedicalBillReductionFaqs(authorization, dialogManager);
        result.addSource(source, result::setValue);
    }
}
