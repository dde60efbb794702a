package app.viewmodel2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.o_2;
import androidx.lifecycle.x;

import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;

import app.data.remote.UpdateItemSource;
import app.health.model.ApiResponse;

import java.util.Map;

public class MappedQueryViewModel extends x {

    private final o_2<ApiResponse> result = new o_2<>();
    private final UpdateItemSource repository = new UpdateItemSource();

    public LiveData<ApiResponse> getResult() {
        return result;
    }

    /**
     * Same flow as MapQueryViewModel but through updateItem, and every ApiResponse emitted reaches
     * result.o unchecked.
     */
    public void load(String resource, Map<String, Object> data, ErrorDialogManager dialogManager) {
        LiveData<ApiResponse> source = repository.updateItem(resource, data, dialogManager);
        result.p(source, result::o);
    }
}
