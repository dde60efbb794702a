package app.viewmodel2;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModel;

import app.data.remote.ItemDetailRepository;
import app.account.LoginResponse;

public class CountViewModel extends ViewModel {

    private final MediatorLiveData<LoginResponse> result = new MediatorLiveData<>();
    private final ItemDetailRepository repository = new ItemDetailRepository();

    public LiveData<LoginResponse> getResult() {
        return result;
    }

    /**
     * authorization, id and context go to getSwitchUser in that order, and the emitted LoginResponse
     * reaches result.setValue with no null check.
     */
    public void load(String authorization, int id, Context context) {
        LiveData<LoginResponse> source = repository.getSwitchUser(authorization, id, context);
        result.addSource(source, result::setValue);
    }
}
