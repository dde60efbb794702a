/*
 * Turns the dependent-detail response into exactly one value on the caller's LiveData. A 2xx gives
 * the body. A 500 or 502 shows a dialog and gives null. An error body with no error text, or with
 * the deleted-user text, gives a placeholder profile. Any other error text shows a dialog that
 * leads to login and gives null. LoginRedirectCallback reads errorDialogManager from this object,
 * so that field must stay visible within the package.
 */
package app.data.remote;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;

import app.health.model.ApiResponse;
import app.member.model.MemberProfile;
import app.member.model.MemberProfileResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class AccountResponseCallback implements Callback<MemberProfileResponse> {
    /**
     * This is the LiveData returned by AccountRepository.getDependentDetail, and each branch below
     * sets it exactly once.
     */
    final MutableLiveData<MemberProfileResponse> liveData;
    final ErrorDialogManager errorDialogManager;

    AccountResponseCallback(AccountRepository account, MutableLiveData<MemberProfileResponse> liveData, ErrorDialogManager errorDialogManager) {
        this.liveData = liveData;
        this.errorDialogManager = errorDialogManager;
    }

    @Override
    public void onResponse(Call<MemberProfileResponse> call, Response<MemberProfileResponse> response) {
        if (response.isSuccessful()) {
            liveData.setValue(response.body());
        } else if (response.code() == 500 || response.code() == 502) {
            // The text comes from resources rather than from the body, and a null listener means
            // no extra action is attached to the dialog.
            errorDialogManager.showDialog(errorDialogManager.getContext().getResources().getString(R.string.technical_difficulties_error), "TechnicalDifficultiesError", null);
            liveData.setValue(null);
        } else {
            if (response.errorBody() != null) {
                try {
                    // A malformed body throws here. An empty stream makes Gson return null, so the
                    // next line throws instead. Both cases go to the catch and deliver null.
                    ApiResponse errorObject = new Gson().fromJson(response.errorBody().charStream(), ApiResponse.class);
                    // The deleted-user check ignores case but needs the exact wording, so any
                    // other message, even a close one, goes to the dialog branch.
                    if (errorObject.getError() == null || errorObject.getError().isEmpty() || errorObject.getError().equalsIgnoreCase("User already deleted and not exists")) {
                        // No error to show: hand back a placeholder record instead
                        MemberProfileResponse memberProfileResponse = new MemberProfileResponse();
                        MemberProfile memberProfile = new MemberProfile();
                        // Callers can only recognise the placeholder by this account id, because
                        // the rest of the profile keeps its default values.
                        memberProfile.setAccountId("dummyRecord");
                        memberProfileResponse.setRecord(memberProfile);
                        liveData.setValue(memberProfileResponse);
                    }
                    else {
                        // The listener holds this callback so that its primary action can reach
                        // errorDialogManager's context to start the login screen.
                        LoginRedirectCallback listener = new LoginRedirectCallback(this);
                        errorDialogManager.showDialog(errorObject.getError(), "TechnicalDifficultiesError", listener);
                        liveData.setValue(null);
                    }
                } catch (Exception e) {
                    Log.d("Error: ", e.toString());
                    liveData.setValue(null);
                }
            } else {
                liveData.setValue(null);
            }
        }
    }

    @Override
    public void onFailure(Call<MemberProfileResponse> call, Throwable t) {
        // A network failure shows no dialog, so a null value alone does not tell it apart from a
        // 500 or 502.
        liveData.setValue(null);
    }
}
