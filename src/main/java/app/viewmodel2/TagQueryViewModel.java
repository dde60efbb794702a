package app.viewmodel2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.o_2;
import androidx.lifecycle.x;

import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;

import app.data.remote.FetchCategoriesSource;
import app.health.model.FaqItem;

import java.util.List;

public class TagQueryViewModel extends x {

    private final o_2<List<FaqItem>> result = new o_2<>();
    private final FetchCategoriesSource repository = new FetchCategoriesSource();

    public LiveData<List<FaqItem>> getResult() {
        return result;
    }

    /**
     * Each call makes a new fetchCategories source for result.p, and its lists reach result.o
     * unfiltered, empty ones included.
     */
    public void load(String resource, ErrorDialogManager dialogManager) {

        LiveData<List<FaqItem>> source = repository.fetchCategories(resource, dialogManager);
        result.p(source, result::o);
    }
}
