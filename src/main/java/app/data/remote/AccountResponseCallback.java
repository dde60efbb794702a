package app.data.remote;

import android.util.Log;

import androidx.lifecycle.q;

import com.google.gson.Gson;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;

import app.health.model.ApiResponse;
import app.member.model.MemberProfile;
import app.member.model.MemberProfileResponse;
import n.b_2;
import n.d_2;
import n.r;

/**
 * There is no 401 branch: such replies go through the error-body path below.
 */
class AccountResponseCallback implements d_2<MemberProfileResponse> {
    final q<MemberProfileResponse> liveData;
    final ErrorDialogManager errorDialogManager;

    AccountResponseCallback(AccountRepository account, q<MemberProfileResponse> liveData, ErrorDialogManager errorDialogManager) {
        this.liveData = liveData;
        this.errorDialogManager = errorDialogManager;
    }

    @Override
    public void a(b_2<MemberProfileResponse> call, r<MemberProfileResponse> response) {
        if (response.e()) {
            liveData.o(response.a());
        } else if (response.b() == 500 || response.b() == 502) {
            errorDialogManager.showDialog(errorDialogManager.getContext().getResources().getString(R.string.technical_difficulties_error), "TechnicalDifficultiesError", null);
            liveData.o(null);
        } else {
            if (response.d() != null) {
                try {
                    ApiResponse errorObject = new Gson().fromJson(response.d().a(), ApiResponse.class);
                    // Missing or empty error text, or the deleted-user message (case ignored),
                    // yields a record whose account id is "dummyRecord". Observers can tell it
                    // from real data only by that id.
                    if (errorObject.getError() == null || errorObject.getError().isEmpty() || errorObject.getError().equalsIgnoreCase("User already deleted and not exists")) {
                        // No error to show: hand back a placeholder record instead
                        MemberProfileResponse memberProfileResponse = new MemberProfileResponse();
                        MemberProfile memberProfile = new MemberProfile();
                        memberProfile.setAccountId("dummyRecord");
                        memberProfileResponse.setRecord(memberProfile);
                        liveData.o(memberProfileResponse);
                    }
                    else {
                        // Any other error text is shown with a listener whose primary action
                        // restarts at login.
                        LoginRedirectCallback listener = new LoginRedirectCallback(this);
                        errorDialogManager.showDialog(errorObject.getError(), "TechnicalDifficultiesError", listener);
                        liveData.o(null);
                    }
                } catch (Exception e) {
                    Log.d("Error: ", e.toString());
                    liveData.o(null);
                }
            } else {
                // With no error body, null is delivered and no dialog is shown.
                liveData.o(null);
            }
        }
    }

    @Override
    public void b(b_2<MemberProfileResponse> call, Throwable t) {
        liveData.o(null);
    }
}
