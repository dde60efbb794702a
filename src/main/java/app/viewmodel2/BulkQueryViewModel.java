/*
 * Wraps the wallet-card calls of MultipartSource behind one MediatorLiveData<JsonElement>: create,
 * update, delete, document upload and delete, and the category and provider type lookups. Each
 * method gets a LiveData from the repository and attaches it to result with addSource, forwarding
 * every emitted JsonElement unchanged. Sources are never detached, so each call leaves its source
 * attached for the ViewModel's lifetime. The value in result is whichever source emitted last.
 * Values are forwarded only while result has an active observer.
 */
package app.viewmodel2;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.JsonElement;
import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;

import app.data.remote.MultipartSource;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Seven methods feed this one result, so an observer of getResult cannot tell which operation
 * produced a given JsonElement value.
 */
public class BulkQueryViewModel extends ViewModel {

    private final MediatorLiveData<JsonElement> result = new MediatorLiveData<>();
    private final MultipartSource repository = new MultipartSource();

    public LiveData<JsonElement> getResult() {
        return result;
    }

    /**
     * Here category is a String and walletId an int, unlike createWalletCard, where category is a
     * RequestBody part.
     */
    public void deleteWalletCard(String authorization, String category, int walletId, ErrorDialogManager dialogManager) {
        LiveData<JsonElement> source = repository.deleteWalletCard(authorization, category, walletId, dialogManager);
        result.addSource(source, result::setValue);
    }

    /**
     * Arguments go to createWalletCard strictly by position. The eight RequestBody parameters share
     * one type, so swapping any two still compiles.
     */
    public void createWalletCard(String authorization, MultipartBody.Part frontCard, MultipartBody.Part backCard, RequestBody category, RequestBody providerSlug, RequestBody memberName, RequestBody customerSupportName, RequestBody memberId, RequestBody groupId, RequestBody customerSupportContact, RequestBody customerSupportEmail, Map<String, Object> data, Context context) {
        LiveData<JsonElement> source = repository.createWalletCard(authorization, frontCard, backCard, category, providerSlug, memberName, customerSupportName, memberId, groupId, customerSupportContact, customerSupportEmail, data, context);
        result.addSource(source, result::setValue);
    }
    /**
     * The four MultipartBody.Part arguments are passed by position.
     */
    public void createWalletCardDoc(String authorization, MultipartBody.Part frontCard, MultipartBody.Part backCard, MultipartBody.Part frontDoc, MultipartBody.Part backDoc, Map<String, Object> data, ErrorDialogManager dialogManager) {
        LiveData<JsonElement> source = repository.createWalletCardDoc(authorization, frontCard, backCard, frontDoc, backDoc, data, dialogManager);
        result.addSource(source, result::setValue);
    }
    /**
     * deleteWalletCardDoc, getCategoryTypes and getProviderTypes take no ErrorDialogManager or
     * Context, so none is passed to the repository for them.
     */
    public void deleteWalletCardDoc(String authorization, int cardDocId, String categoryType, String providerType) {
        LiveData<JsonElement> source = repository.deleteWalletCardDoc(authorization, cardDocId, categoryType, providerType);
        result.addSource(source, result::setValue);
    }

    /**
     * Category and provider type lookups both land in result as plain JsonElement, so a screen
     * that issues both must tell them apart from the JSON itself.
     */
    public void getCategoryTypes(String authorization) {
        LiveData<JsonElement> source = repository.getCategoryTypes(authorization);
        result.addSource(source, result::setValue);
    }
    public void getProviderTypes(String authorization) {
        LiveData<JsonElement> source = repository.getProviderTypes(authorization);
        result.addSource(source, result::setValue);
    }

    /**
     * The int id sits third, between the two MultipartBody.Part arguments, matching the order of
     * updateWalletCard.
     */
    public void updateWalletCard(String authorization, MultipartBody.Part frontCard, int id, MultipartBody.Part backCard, RequestBody category, RequestBody providerSlug, RequestBody memberName, RequestBody customerSupportName, RequestBody memberId, RequestBody groupId, RequestBody customerSupportContact, RequestBody customerSupportEmail, Map<String, Object> data, ErrorDialogManager dialogManager) {
        // Unlike createWalletCard, which takes a Context, this forwards an ErrorDialogManager as
        // its last argument.
        LiveData<JsonElement> source = repository.updateWalletCard(authorization, frontCard, id, backCard, category, providerSlug, memberName, customerSupportName, memberId, groupId, customerSupportContact, customerSupportEmail, data, dialogManager);
        result.addSource(source, result::setValue);
    }
}
