package app.viewmodel2;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.o_2;
import androidx.lifecycle.x;

import com.google.gson.j_2;
import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;

import app.data.remote.MultipartSource;

import java.util.Map;

import k.b0.c_2;

/**
 * Seven methods feed this one result, so an observer of getResult cannot tell which operation
 * produced a given j_2 value.
 */
public class BulkQueryViewModel extends x {

    private final o_2<j_2> result = new o_2<>();
    private final MultipartSource repository = new MultipartSource();

    public LiveData<j_2> getResult() {
        return result;
    }

    public void load(String resource, String message, int param, ErrorDialogManager dialogManager) {
        LiveData<j_2> source = repository.deleteItem(resource, message, param, dialogManager);
        result.p(source, result::o);
    }

    /**
     * Arguments go to uploadMultipleImages strictly by position. The eight k.f0 parameters share
     * one type, so swapping any two still compiles.
     */
    public void getResultCopy(String resource, c_2 message, c_2 title, k.f0 message1, k.f0 title1, k.f0 context, k.f0 message2, k.f0 title2, k.f0 context1, k.f0 message3, k.f0 title3, Map<String, Object> data, Context context2) {
        LiveData<j_2> source = repository.uploadMultipleImages(resource, message, title, message1, title1, context, message2, title2, context1, message3, title3, data, context2);
        result.p(source, result::o);
    }
    /**
     * Overloads the getResult getter but starts uploadFiles. The four c_2 arguments are passed by
     * position.
     */
    public void getResult(String resource, c_2 message, c_2 title, c_2 context, c_2 message1, Map<String, Object> data, ErrorDialogManager dialogManager) {
        LiveData<j_2> source = repository.uploadFiles(resource, message, title, context, message1, data, dialogManager);
        result.p(source, result::o);
    }
    public void getResultCopy(String resource, int param, String message, String title) {
        LiveData<j_2> source = repository.deleteAttachment(resource, param, message, title);
        result.p(source, result::o);
    }

    /**
     * This getResult loads through fetchResource, while the no-argument getResult is the getter.
     */
    public void getResult(String resource) {
        LiveData<j_2> source = repository.fetchResource(resource);
        result.p(source, result::o);
    }
    /**
     * Differs from getResult(String) only in calling fetchSummary instead of fetchResource.
     */
    public void getResultCopy(String resource) {
        LiveData<j_2> source = repository.fetchSummary(resource);
        result.p(source, result::o);
    }

    /**
     * The int param sits third, between the two c_2 arguments, matching the order of
     * replaceImages.
     */
    public void getResultCopy(String resource, c_2 message, int param, c_2 title, k.f0 message1, k.f0 title1, k.f0 context, k.f0 message2, k.f0 title2, k.f0 context1, k.f0 message3, k.f0 title3, Map<String, Object> data, ErrorDialogManager dialogManager) {
        LiveData<j_2> source = repository.replaceImages(resource, message, param, title, message1, title1, context, message2, title2, context1, message3, title3, data, dialogManager);
        result.p(source, result::o);
    }
}
