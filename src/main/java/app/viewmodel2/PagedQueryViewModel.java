package app.viewmodel2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.o_2;
import androidx.lifecycle.q;
import androidx.lifecycle.x;

import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;

import app.data.remote.UsernameRepository;
import app.health.model.ApiResponse;

/**
 * Observers of getResult stay valid across load calls, since load always feeds this one final
 * result field.
 */
public class PagedQueryViewModel extends x {

    private final o_2<ApiResponse> result = new o_2<>();
    private final UsernameRepository repository = new UsernameRepository();

    public LiveData<ApiResponse> getResult() {
        return result;
    }

    public void load(String resource, ErrorDialogManager dialogManager, int param) {
        q source = repository.fetchUserByUsername(resource, dialogManager, param);
        result.p(source, result::o);
    }
}
