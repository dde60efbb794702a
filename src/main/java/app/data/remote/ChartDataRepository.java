package app.data.remote;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.q;

import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;
import com.evvario.allyhealth.utils.network.ApiClient;
import com.evvario.allyhealth.utils.network.SignatureHasher;

import app.account.branding.BrandingTheme;
import n.b_2;
import n.d_2;
import n.r;

public class ChartDataRepository {
    /**
     * Only b() == 200 delivers a body; every other code and any failure deliver null, with no
     * dialog and no login redirect.
     */
    public LiveData<BrandingTheme> fetchChartData(String action, ErrorDialogManager errorDialogManager) {
        q<BrandingTheme> liveData = new q<>();
        // GET passes null as the fields map because no body is sent.
        SignatureHasher signatureHasher = new SignatureHasher("GET", null);
        b_2<BrandingTheme> call = ApiClient.apiInterface.getChartData(action, signatureHasher.toString());
        call.K0(new d_2<BrandingTheme>() {
            @Override
            public void a(b_2<BrandingTheme> call, r<BrandingTheme> response) {
                if(response.b()==200){
                    Log.d("codraingdata","onResponse: " + response.a());
                    liveData.o(response.a());
                }
                else{
                    Log.d("codraingdata","errorBody: " + response.d());
                    liveData.o(null);

                }
            }

            @Override
            public void b(b_2<BrandingTheme> call, Throwable t) {
                liveData.o(null);
                Log.d("codraingdata","Throwable: " + t.getMessage());

            }
        });
        return liveData;
    }
}
