/*
 * Exposes four long-lived LiveData streams that screens observe, one for each drug lookup. Each
 * stream is fed by attaching the one-shot LiveData returned by ConversationRepository as a
 * mediator source. A stream changes only after its load method runs, and the mediators forward
 * values only while they have an active observer.
 */
package app.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModel;

import pharmacy.search.AuthToken;
import pharmacy.search.DrugNamesResponse;
import pharmacy.search.DrugSearchResult;

public class ConversationViewModel extends ViewModel {

    private final MediatorLiveData<AuthToken> loginResult = new MediatorLiveData<>();
    private final MediatorLiveData<DrugNamesResponse> autocompleteResult = new MediatorLiveData<>();
    private final MediatorLiveData<DrugSearchResult> drugSearchResult = new MediatorLiveData<>();
    private final MediatorLiveData<DrugSearchResult> formStrengthResult = new MediatorLiveData<>();
    private final ConversationRepository repository = new ConversationRepository();

    
    public LiveData<AuthToken> getLoginResult() {
        return loginResult;
    }
    public LiveData<DrugSearchResult> getFormStrengthResult() {
        return formStrengthResult;
    }

    public LiveData<DrugNamesResponse> getAutocompleteResult() {
        return autocompleteResult;
    }
    public LiveData<DrugSearchResult> getDrugSearchResult() {
        return drugSearchResult;
    }
    public void login(String tenantId, String userId, String secret) {
        LiveData<AuthToken> live = repository.login(tenantId, userId, secret);
        // Sources are added but never removed, so every request stays attached. Each call passes a
        // new LiveData, so addSource never sees the same source twice.
        loginResult.addSource(live, loginResult::setValue);
    }
    public void loadDrugAutocomplete(String authToken, String prefixText, int count) {
        LiveData<DrugNamesResponse> live = repository.getDrugAutocomplete(authToken, prefixText, count);
        autocompleteResult.addSource(live, autocompleteResult::setValue);
    }
    public void loadDrugFormStrength(String authToken, String gsn) {
        LiveData<DrugSearchResult> live = repository.getDrugFormStrength(authToken, gsn);
        formStrengthResult.addSource(live, formStrengthResult::setValue);
    }

    /**
     * Parameters arrive as gsn and then brandIndicator, but the repository expects brandIndicator
     * and then gsn, so the call below swaps them back into its order.
     */
    public void findDrugs(String authToken, String drugName, String gsn,
                          String brandIndicator, String qty, String zip) {
        LiveData<DrugSearchResult> live = repository.findDrugs(authToken,  drugName, brandIndicator, gsn, qty, zip);
        drugSearchResult.addSource(live, drugSearchResult::setValue);
    }
}
