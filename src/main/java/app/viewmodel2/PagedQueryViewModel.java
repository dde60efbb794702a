/*
 * Looks up a user by username through UsernameRepository.fetchUserByUsername and republishes the
 * reply on result as ApiResponse.
 */
package app.viewmodel2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;

import app.data.remote.UsernameRepository;
import app.health.model.ApiResponse;

public class PagedQueryViewModel extends ViewModel {

    private final MediatorLiveData<ApiResponse> result = new MediatorLiveData<>();
    private final UsernameRepository repository = new UsernameRepository();

    public LiveData<ApiResponse> getResult() {
        return result;
    }

    public void load(String username, ErrorDialogManager dialogManager, int requestFor) {
        // requestFor goes last, after dialogManager, and is passed through untouched. The source
        // is a raw MutableLiveData whose values are forwarded to result unchanged.
        MutableLiveData source = repository.fetchUserByUsername(username, dialogManager, requestFor);
        result.addSource(source, result::setValue);
    }
}
