/*
 * Sends a signed GET for a dependent's detail and returns a LiveData that starts empty.
 * AccountResponseCallback sets its one value when Retrofit reports the result.
 */
package app.data.remote;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;
import com.evvario.allyhealth.utils.network.ApiClient;
import com.evvario.allyhealth.utils.network.SignatureHasher;

import app.member.model.MemberProfileResponse;
import retrofit2.Call;

public class AccountRepository {
    public LiveData<MemberProfileResponse> getDependentDetail(String action, ErrorDialogManager errorDialogManager) {
        MutableLiveData<MemberProfileResponse> liveData = new MutableLiveData<>();
        // A GET has no body, so the hasher gets null fields, and its toString() becomes the
        // signature argument of the call.
        SignatureHasher signatureHasher = new SignatureHasher("GET", null);
        Call<MemberProfileResponse> call = ApiClient.api.getDependentDetail(signatureHasher.toString(), action);
        // enqueue returns at once, so callers must observe the returned LiveData instead of
        // reading its value right away.
        call.enqueue(new AccountResponseCallback(this, liveData, errorDialogManager));
        return liveData;
    }
}
