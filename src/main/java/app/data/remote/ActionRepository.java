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

public class ActionRepository {
    /**
     * 200 delivers the body, 401 goes to login, and 500 or 502 show a dialog; the last two deliver
     * null. Other codes deliver the parsed error body as an ApiResponse.
     */
    public LiveData<ApiResponse> performAction(String action, Map<String, Object> fields, ErrorDialogManager errorDialogManager) {
        q<ApiResponse> liveData = new q<>();
        SignatureHasher signatureHasher = new SignatureHasher("POST", fields);
        b_2<ApiResponse> call = ApiClient.apiInterface.postAction(action, signatureHasher.toString(), fields);
        call.K0(new d_2<ApiResponse>() {
            @Override
            public void a(b_2<ApiResponse> call, r<ApiResponse> response) {
                if (response.b() == 200) {
                    liveData.o(response.a());
                } else if (response.b() == 401) {
                    errorDialogManager.goToLogin();
                    liveData.o(null);
                } else if (response.b() == 500 || response.b() == 502) {
                    errorDialogManager.showDialog(errorDialogManager.getContext().getResources().getString(R.string.technical_difficulties_error), "TechnicalDifficultiesError", null);
                    liveData.o(null);
                } else {
                    if (response.d() != null) {
                        try {
                            Gson gson = new Gson();
                            ApiResponse headerModel;
                            if (response.d() != null) {
                                headerModel = gson.fromJson(response.d().a(), ApiResponse.class);
                                // detail is copied into error so callers can read the message from
                                // error alone; when detail is absent, error becomes null.
                                headerModel.setError(headerModel.getDetail());
                            } else {
                                headerModel = null;
                            }
                            liveData.o(headerModel);
                        } catch (Exception e) {
                            // A body that will not parse is logged and null is delivered.
                            Log.d("Error: ", e.toString());
                            liveData.o(null);
                        }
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
