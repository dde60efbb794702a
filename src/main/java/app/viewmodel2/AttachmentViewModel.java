package app.viewmodel2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.o_2;
import androidx.lifecycle.x;

import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;

import app.data.remote.ChartDataRepository;
import app.account.branding.BrandingTheme;

public class AttachmentViewModel extends x {

    private final o_2<BrandingTheme> result = new o_2<>();
    private final ChartDataRepository repository = new ChartDataRepository();

    public LiveData<BrandingTheme> getResult() {
        return result;
    }

    /**
     * fetchChartData yields BrandingTheme values, and each one is passed to result.o with no null
     * check.
     */
    public void load(String resource, ErrorDialogManager dialogManager) {
        LiveData<BrandingTheme> source = repository.fetchChartData(resource, dialogManager);
        result.p(source, result::o);
    }
}
