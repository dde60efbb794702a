package app.viewmodel2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.o_2;
import androidx.lifecycle.x;

import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;

import app.data.remote.AccountRepository;
import app.member.model.MemberProfileResponse;

public class FilteredQueryViewModel extends x {

    private final o_2<MemberProfileResponse> result = new o_2<>();
    private final AccountRepository repository = new AccountRepository();

    public LiveData<MemberProfileResponse> getResult() {
        return result;
    }

    public void load(String resource, ErrorDialogManager dialogManager) {
        LiveData<MemberProfileResponse> source = repository.fetchAccount(resource, dialogManager);
        result.p(source, response -> {
            // h is checked before o, so any q call on this source happens before the value is
            // passed on through result.o.
            if (result.h()) { result.q(source); }
            result.o(response);
        });
    }
}
