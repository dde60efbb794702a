package app.data.remote;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.q;

import com.google.gson.Gson;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;
import com.evvario.allyhealth.utils.network.ApiClient;
import com.evvario.allyhealth.utils.network.SignatureHasher;

import app.health.model.ApiResponse;
import n.b_2;
import n.d_2;
import n.r;

import java.util.Map;

public class PasswordRepository {
    /**
     * On 200 the server body is ignored and a locally built ApiResponse with value 2 and a success
     * message is delivered instead.
     */
    public LiveData<ApiResponse> changePassword(Map<String, Object> fields, ErrorDialogManager errorDialogManager) {
        q<ApiResponse> liveData = new q<>();
        SignatureHasher signatureHasher = new SignatureHasher("POST", fields);
        b_2<ApiResponse> call = ApiClient.apiInterface.changePassword(signatureHasher.toString(), fields);
        call.K0(new d_2<ApiResponse>() {
            @Override
            public void a(b_2<ApiResponse> call, r<ApiResponse> response) {
                // Result codes: 2 = changed, 101 = token expired, 1 = other failure
                if (response.b() == 200) {
                    ApiResponse apiResponse = new ApiResponse();
                    apiResponse.setPlaceholderValue(2);
                    apiResponse.setSuccess("Password has been changed");
                    liveData.o(apiResponse);
                } else if (response.b() == 500 || response.b() == 502) {
                    errorDialogManager.showDialog(errorDialogManager.getContext().getResources().getString(R.string.technical_difficulties_error), "TechnicalDifficultiesError", null);
                    liveData.o(null);
                } else {
                    try {
                        ApiResponse errorResponse = new Gson().fromJson(response.d().a(), ApiResponse.class);
                        // The match ignores case but must be the whole text. Any other message
                        // maps to 1. A missing error field throws here and ends in the catch
                        // block, so null is delivered.
                        if (errorResponse.getError().equalsIgnoreCase("User token expired")) {
                            errorResponse.setPlaceholderValue(101);
                        } else {
                            errorResponse.setPlaceholderValue(1);
                        }
                        liveData.o(errorResponse);
                    } catch (Exception e) {
                        Log.d("Error: ", e.toString());
                        liveData.o(null);
                    }
                }
            }

            @Override
            public void b(b_2<ApiResponse> call, Throwable t) {
                liveData.o(null);
            }
        });
        return liveData;
    }
}
