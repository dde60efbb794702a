package app.data.remote;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.q;

import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;
import com.evvario.allyhealth.utils.network.ApiClient;
import com.evvario.allyhealth.utils.network.SignatureHasher;

import app.member.model.MemberProfileResponse;
import n.b_2;

public class AccountRepository {
    /**
     * Response handling lives in AccountResponseCallback, which may deliver a placeholder record
     * instead of null.
     */
    public LiveData<MemberProfileResponse> fetchAccount(String action, ErrorDialogManager errorDialogManager) {
        q<MemberProfileResponse> liveData = new q<>();
        SignatureHasher signatureHasher = new SignatureHasher("GET", null);
        // The signature comes before action here, the reverse of the other getters.
        b_2<MemberProfileResponse> call = ApiClient.apiInterface.getAccount(signatureHasher.toString(), action);
        call.K0(new AccountResponseCallback(this, liveData, errorDialogManager));
        return liveData;
    }
}
