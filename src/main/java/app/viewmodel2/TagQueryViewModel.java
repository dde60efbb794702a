/*
 * Fetches the counsellor FAQ list through FetchCategoriesSource.getTalkToCounsellorFaqs and
 * exposes it through getResult. load forwards resource and dialogManager to the repository
 * unchanged. Sources added by load are never removed, so each call adds one more feed into result
 * for the ViewModel's lifetime, and values flow only while result is actively observed.
 */
package app.viewmodel2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModel;

import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;

import app.data.remote.FetchCategoriesSource;
import app.health.model.FaqItem;

import java.util.List;

public class TagQueryViewModel extends ViewModel {

    private final MediatorLiveData<List<FaqItem>> result = new MediatorLiveData<>();
    private final FetchCategoriesSource repository = new FetchCategoriesSource();

    public LiveData<List<FaqItem>> getResult() {
        return result;
    }

    /**
     * Each call makes a new getTalkToCounsellorFaqs source for result.addSource, and its lists reach result.setValue
     * unfiltered, empty ones included.
     */
    public void load(String resource, ErrorDialogManager dialogManager) {

        LiveData<List<FaqItem>> source = repository.getTalkToCounsellorFaqs(resource, dialogManager);
        result.addSource(source, result::setValue);
    }
}
