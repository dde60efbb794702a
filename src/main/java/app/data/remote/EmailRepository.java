package app.data.remote;

import android.util.Log;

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

import java.util.HashMap;

public class EmailRepository {
    /**
     * Delivers the body on 200 and the parsed error body for other codes except 500 and 502; there
     * is no 401 redirect here.
     */
    public q<ApiResponse> requestEmailVerification(String email, ErrorDialogManager errorDialogManager) {
        q<ApiResponse> liveData = new q<>();
        HashMap<String, Object> fields = new HashMap<>();
        fields.put("email", email);
        SignatureHasher signatureHasher = new SignatureHasher("POST", fields);
        b_2<ApiResponse> call = ApiClient.apiInterface.requestEmailVerification(signatureHasher.toString(), fields);
        call.K0(new d_2<ApiResponse>() {
            @Override
            public void a(b_2<ApiResponse> call, r<ApiResponse> response) {
                if (response.b() == 200) {
                    liveData.o(response.a());
                } else if (response.b() == 500 || response.b() == 502) {
                    errorDialogManager.showDialog(errorDialogManager.getContext().getResources().getString(R.string.technical_difficulties_error), "TechnicalDifficultiesError", null);
                } else {
                    try {
                        // If the error body will not parse, null is delivered instead of an error
                        // object.
                        ApiResponse errorResponse = new Gson().fromJson(response.d().a(), ApiResponse.class);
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
