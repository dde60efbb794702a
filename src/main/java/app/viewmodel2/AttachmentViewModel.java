/*
 * Fetches a BrandingTheme through ChartDataRepository.getCloneOrgAssets and republishes it on one
 * MediatorLiveData that the UI observes through getResult. Each load adds another source to result
 * and none is removed, so repeated loads keep earlier sources attached. Values flow only while
 * result has an active observer.
 */
package app.viewmodel2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModel;

import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;

import app.data.remote.ChartDataRepository;
import app.account.branding.BrandingTheme;

public class AttachmentViewModel extends ViewModel {

    private final MediatorLiveData<BrandingTheme> result = new MediatorLiveData<>();
    private final ChartDataRepository repository = new ChartDataRepository();

    public LiveData<BrandingTheme> getResult() {
        return result;
    }

    /**
     * getCloneOrgAssets yields BrandingTheme values, and each one is passed to result.setValue with no null
     * check.
     */
    public void load(String authorization, ErrorDialogManager dialogManager) {
        LiveData<BrandingTheme> source = repository.getCloneOrgAssets(authorization, dialogManager);
        result.addSource(source, result::setValue);
    }
}
