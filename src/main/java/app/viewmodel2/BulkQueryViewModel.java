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

    public void load(String resource, String message, int param, ErrorDialogManager dialogManager) {
        LiveData<JsonElement> source = repository.deleteWalletCard(resource, message, param, dialogManager);
        result.addSource(source, result::setValue);
    }

    /**
     * Arguments go to createWalletCard strictly by position. The eight RequestBody parameters share
     * one type, so swapping any two still compiles.
     */
    public void getResultCopy(String resource, MultipartBody.Part message, MultipartBody.Part title, RequestBody message1, RequestBody title1, RequestBody context, RequestBody message2, RequestBody title2, RequestBody context1, RequestBody message3, RequestBody title3, Map<String, Object> data, Context context2) {
        LiveData<JsonElement> source = repository.createWalletCard(resource, message, title, message1, title1, context, message2, title2, context1, message3, title3, data, context2);
        result.addSource(source, result::setValue);
    }
    /**
     * Overloads the getResult getter but starts createWalletCardDoc. The four MultipartBody.Part arguments are passed by
     * position.
     */
    public void getResult(String resource, MultipartBody.Part message, MultipartBody.Part title, MultipartBody.Part context, MultipartBody.Part message1, Map<String, Object> data, ErrorDialogManager dialogManager) {
        LiveData<JsonElement> source = repository.createWalletCardDoc(resource, message, title, context, message1, data, dialogManager);
        result.addSource(source, result::setValue);
    }
    public void getResultCopy(String resource, int param, String message, String title) {
        LiveData<JsonElement> source = repository.deleteWalletCardDoc(resource, param, message, title);
        result.addSource(source, result::setValue);
    }

    /**
     * This getResult loads through getCategoryTypes, while the no-argument getResult is the getter.
     */
    public void getResult(String resource) {
        LiveData<JsonElement> source = repository.getCategoryTypes(resource);
        result.addSource(source, result::setValue);
    }
    /**
     * Differs from getResult(String) only in calling getProviderTypes instead of getCategoryTypes.
     */
    public void getResultCopy(String resource) {
        LiveData<JsonElement> source = repository.getProviderTypes(resource);
        result.addSource(source, result::setValue);
    }

    /**
     * The int param sits third, between the two MultipartBody.Part arguments, matching the order of
     * updateWalletCard.
     */
    public void getResultCopy(String resource, MultipartBody.Part message, int param, MultipartBody.Part title, RequestBody message1, RequestBody title1, RequestBody context, RequestBody message2, RequestBody title2, RequestBody context1, RequestBody message3, RequestBody title3, Map<String, Object> data, ErrorDialogManager dialogManager) {
        LiveData<JsonElement> source = repository.updateWalletCard(resource, message, param, title, message1, title1, context, message2, title2, context1, message3, title3, data, dialogManager);
        result.addSource(source, result::setValue);
    }
}
