/*
 * Uploads a new profile picture and reports the server's SuccessMessage through LiveData.
 * updateProfilePic signs an empty map for PUT, while the image goes out as a separate multipart
 * part that is not in the signed map. It enqueues the upload and returns at once. A 200 posts the
 * body and every other outcome posts null, with a 401 also sending the user to login and a 500 or
 * 502 showing a dialog.
 */
package app.data.remote;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;
import com.evvario.allyhealth.utils.network.ApiClient;
import com.evvario.allyhealth.utils.network.SignatureHasher;

import app.health.model.SuccessMessage;

import java.util.HashMap;

import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RecordUpdateRepository {

    public LiveData<SuccessMessage> updateProfilePic(String authorization, MultipartBody.Part body, final ErrorDialogManager dialogManager) {
        final MutableLiveData<SuccessMessage> result = new MutableLiveData<>();

        HashMap<String, Object> params = new HashMap<>();
        // An empty map is signed here, whereas the GET requests elsewhere sign null.
        String signature = new SignatureHasher("PUT", params).toString();
        ApiClient.api.updateProfilePic(authorization, signature, body).enqueue(new Callback<SuccessMessage>() {
            @Override
            public void onResponse(Call<SuccessMessage> call, Response<SuccessMessage> response) {
                if (response.code() == 200) {
                    result.setValue(response.body());
                } else if (response.code() == 401) {
                    // In this branch null is posted before login navigation is requested, the
                    // reverse of the order used in the other branches.
                    result.setValue(null);
                    dialogManager.goToLogin();
                } else if (response.code() == 500 || response.code() == 502) {
                    dialogManager.showDialog(dialogManager.getContext().getResources().getString(R.string.technical_difficulties_error), "TechnicalDifficultiesError", null);
                    result.setValue(null);
                } else {
                    result.setValue(null);
                }
            }

            @Override
            public void onFailure(Call<SuccessMessage> call, Throwable t) {
                // A transport failure is logged and posts null without a dialog.
                Log.d("Error: ", t.toString());
                result.setValue(null);
            }
        });
        return result;
    }
}
