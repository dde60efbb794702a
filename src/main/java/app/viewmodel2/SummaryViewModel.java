package app.viewmodel2;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.o_2;
import androidx.lifecycle.x;

import app.data.remote.SignupRepository;
import app.member.model.MemberProfileResponse;

import java.util.Map;

public class SummaryViewModel extends x {

    private final o_2<MemberProfileResponse> result = new o_2<>();
    private final SignupRepository repository = new SignupRepository();

    public LiveData<MemberProfileResponse> getResult() {
        return result;
    }

    /**
     * Shares result with getResultCopy, so an observer cannot tell whether a value came from
     * signUp or submitSignup.
     */
    public void loadSummary(Map<String, Object> data, Context context) {
        LiveData<MemberProfileResponse> source = repository.signUp(data, context);
        result.p(source, response -> {
            if (result.h()) { result.q(source); }
            result.o(response);
        });
    }

    /**
     * Despite its name, this returns nothing. It starts submitSignup and feeds the same result as
     * loadSummary.
     */
    public void getResultCopy(Map<String, Object> data, Context context) {
        LiveData<MemberProfileResponse> source = repository.submitSignup(data, context);
        result.p(source, response -> {
            if (result.h()) { result.q(source); }
            result.o(response);
        });
    }
}
