package app.viewmodel2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.o_2;
import androidx.lifecycle.x;

import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;

import app.data.remote.FetchDetailSource;
import app.health.model.account.LoginResponse;

public class DetailViewModel extends x {

    private final o_2<LoginResponse> result = new o_2<>();
    private final FetchDetailSource repository = new FetchDetailSource();

    public LiveData<LoginResponse> getResult() {
        return result;
    }

    /**
     * Uses fetchDetail, and each LoginResponse it emits is passed to result.o as is, with no null
     * or error check here.
     */
    public void load(String resource, ErrorDialogManager dialogManager) {
        LiveData<LoginResponse> source = repository.fetchDetail(resource, dialogManager);
        result.p(source, result::o);
    }
}
