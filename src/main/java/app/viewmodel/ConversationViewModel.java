package app.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModel;

import pharmacy.search.AuthToken;
import pharmacy.search.DrugNamesResponse;
import pharmacy.search.DrugSearchResult;

/**
 * Each mediator is exposed only as LiveData, so views can observe results while only this class's
 * methods feed them.
 */
public class ConversationViewModel extends ViewModel {

    private final MediatorLiveData<AuthToken> loginResult = new MediatorLiveData<>();
    private final MediatorLiveData<DrugNamesResponse> conversationResult = new MediatorLiveData<>();
    private final MediatorLiveData<DrugSearchResult> videoResult = new MediatorLiveData<>();
    private final MediatorLiveData<DrugSearchResult> detailsResult = new MediatorLiveData<>();
    private final ConversationRepository repository = new ConversationRepository();

    
    public LiveData<AuthToken> getLoginResult() {
        return loginResult;
    }
    public LiveData<DrugSearchResult> getDetailsResult() {
        return detailsResult;
    }

    public LiveData<DrugNamesResponse> getConversationResult() {
        return conversationResult;
    }
    public LiveData<DrugSearchResult> getVideoResult() {
        return videoResult;
    }
    /**
     * Each call adds another source, and none is ever removed, so repeated calls leave several
     * attached. The mediator holds whichever result arrives last, not necessarily the one from the
     * latest call. Sources forward values only while the mediator has an active observer.
     */
    public void login(String tenantId, String userId, String secret) {
        LiveData<AuthToken> live = repository.login(tenantId, userId, secret);
        loginResult.addSource(live, loginResult::setValue);
    }
    public void loadConversation(String startsWith, String token, int topRequested) {
        LiveData<DrugNamesResponse> live = repository.fetchConversation(startsWith, token, topRequested);
        conversationResult.addSource(live, conversationResult::setValue);
    }
    public void loadDetails(String token, String drugName) {
        LiveData<DrugSearchResult> live = repository.fetchDetails(token, drugName);
        detailsResult.addSource(live, detailsResult::setValue);
    }

    public void createVideo(String token, String startsWith, String sourceId,
                            String enrollmentCode, String patientId, String version) {
        LiveData<DrugSearchResult> live = repository.createVideo(token,  startsWith, enrollmentCode, sourceId, patientId, version);
        videoResult.addSource(live, videoResult::setValue);
    }
}
