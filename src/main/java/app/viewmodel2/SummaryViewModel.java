/*
 * Runs the sign-up steps of SignupRepository and republishes each MemberProfileResponse on result.
 * Both methods attach a fresh source and detach it from inside its own callback once it delivers a
 * value while result has observers. Each step call thus forwards its first delivered response and
 * does not leave its source attached.
 */
package app.viewmodel2;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModel;

import app.data.remote.SignupRepository;
import app.member.model.MemberProfileResponse;

import java.util.Map;

public class SummaryViewModel extends ViewModel {

    private final MediatorLiveData<MemberProfileResponse> result = new MediatorLiveData<>();
    private final SignupRepository repository = new SignupRepository();

    public LiveData<MemberProfileResponse> getResult() {
        return result;
    }

    /**
     * Shares result with signUpStepWithMemberId, so an observer cannot tell whether a value came from
     * signUpStep or signUpStepWithMemberId.
     */
    public void signUpStep(Map<String, Object> data, Context context) {
        LiveData<MemberProfileResponse> source = repository.signUpStep(data, context);
        result.addSource(source, response -> {
            // Detaching before setValue means that an observer which calls a sign-up method again
            // from its onChanged adds the new source after the old one is already gone.
            if (result.hasObservers()) { result.removeSource(source); }
            result.setValue(response);
        });
    }

    /**
     * Feeds the same result as signUpStep.
     */
    public void signUpStepWithMemberId(Map<String, Object> data, Context context) {
        LiveData<MemberProfileResponse> source = repository.signUpStepWithMemberId(data, context);
        result.addSource(source, response -> {
            if (result.hasObservers()) { result.removeSource(source); }
            result.setValue(response);
        });
    }
}
