package app.viewmodel2;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.o_2;
import androidx.lifecycle.x;

import app.data.remote.ItemDetailRepository;
import app.health.model.account.LoginResponse;

public class CountViewModel extends x {

    private final o_2<LoginResponse> result = new o_2<>();
    private final ItemDetailRepository repository = new ItemDetailRepository();

    public LiveData<LoginResponse> getResult() {
        return result;
    }

    /**
     * resource, param and context go to fetchById in that order, and the emitted LoginResponse
     * reaches result.o with no null check.
     */
    public void load(String resource, int param, Context context) {
        LiveData<LoginResponse> source = repository.fetchById(resource, param, context);
        result.p(source, result::o);
    }
}
