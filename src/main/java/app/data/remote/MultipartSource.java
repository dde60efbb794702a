/*
 * Wraps the wallet card and document endpoints: multipart creates and updates, deletes, and two
 * lookups. Each method returns a LiveData<JsonElement> that its enqueued callback sets once. Every
 * method builds a SignatureHasher from its HTTP method and a parameter map, which is null for GET
 * and DELETE and is cleared first for the multipart POST and PUT. Success posts the body, or an
 * empty JsonObject for 204 results, and failures post null. Dialogs and login redirects appear
 * only in the methods that have an ErrorDialogManager.
 */
package app.data.remote;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;
import com.evvario.allyhealth.utils.network.ApiClient;
import com.evvario.allyhealth.utils.network.SignatureHasher;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MultipartSource {

    public MultipartSource() {
    }

    /**
     * Uploads front and back card images plus front and back document images in one signed
     * multipart POST; jsonParams must be non-null because clear() is called on it.
     */
    public LiveData<JsonElement> createWalletCardDoc(String authorization, MultipartBody.Part frontCard,
                                             MultipartBody.Part backCard,
                                             MultipartBody.Part frontDoc,
                                             MultipartBody.Part backDoc,
                                             Map<String,Object> jsonParams,ErrorDialogManager dialogManager) {
        MutableLiveData<JsonElement> data = new MutableLiveData<>();

        // The caller's map is emptied in place, so its entries are gone afterwards, and the
        // signature covers only the method and an empty map, never the four file parts.
        jsonParams.clear();
        String method = "POST";

        // creating signature
        SignatureHasher signatureHasher = new SignatureHasher(method, jsonParams);

        String signature = signatureHasher.toString();

        // The parts are passed in a fixed order: front card, back card, front doc, back doc.
        Call<JsonElement> call = ApiClient.api.createWalletCardDoc(authorization, signature,frontCard,backCard,frontDoc,backDoc);
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (response.code() == 200) {
                    data.setValue(response.body());
                } else if(response.code()==413){
                    dialogManager.showDialog("Maximum file size limit exceeded. File size should be less than 2MB. ","Add",null);
                    data.setValue(null);
                } else{
                    data.setValue(null);
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                data.setValue(null);
            }
        });
        return data;
    }

    /**
     * Deletes one wallet entry by category and id with a signed DELETE. Success is 204, which
     * carries no body, so a fresh empty JsonObject is posted to keep success distinct from the
     * null used for failures.
     */
    public LiveData<JsonElement> deleteWalletCard(String authorization, String category, int walletId,ErrorDialogManager dialogManager) {
        MutableLiveData<JsonElement> data = new MutableLiveData<>();

        String method = "DELETE";
        Map<String, Object> jsonParams = null;

        // creating signature
        SignatureHasher signatureHasher = new SignatureHasher(method, jsonParams);

        String signature = signatureHasher.toString();

        Call<JsonElement> call = ApiClient.api.deleteWalletCard(authorization, signature,category, walletId);
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                if (response.code() == 204) {
                    data.setValue(new JsonObject());
                }  else if(response.code()==401){
                    dialogManager.goToLogin();
                    data.setValue(null);
                }
                else if(response.code()==500 || response.code()==502){
                    dialogManager.showDialog(dialogManager.getContext().getResources().getString(R.string.technical_difficulties_error),"TechnicalDifficultiesError",null);
                    data.setValue(null);
                }
                else data.setValue(null);
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // Transport failures are logged before posting null, while HTTP errors other than
                // 401 and 5xx post null without logging.
                Log.d("Error: ",t.toString());
                data.setValue(null);
            }
        });
        return data;
    }

    /**
     * Deletes a card document with a signed DELETE and takes no dialog manager, unlike
     * deleteWalletCard. Success is 200 rather than 204, and every other status or failure posts
     * null with no user feedback.
     */
    public LiveData<JsonElement> deleteWalletCardDoc(String authorization, int cardDocId, String categoryType,String providerType) {
        MutableLiveData<JsonElement> data = new MutableLiveData<>();

        String method = "DELETE";
        Map<String, Object> jsonParams = null;

        // creating signature
        SignatureHasher signatureHasher = new SignatureHasher(method, jsonParams);

        String signature = signatureHasher.toString();

        Call<JsonElement> call = ApiClient.api.deleteWalletCardDoc(authorization, signature, cardDocId, categoryType,providerType);
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                if (response.code() == 200) {
                    data.setValue(response.body());
                } else data.setValue(null);
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                data.setValue(null);
            }
        });
        return data;
    }

    /**
     * Updates an existing card by id through a signed multipart PUT carrying two image parts and
     * eight RequestBody fields.
     */
    public LiveData<JsonElement> updateWalletCard(String authorization,
                                               MultipartBody.Part frontCard,
                                               int id,
                                               MultipartBody.Part backCard,
                                               RequestBody category,
                                               RequestBody providerSlug,
                                               RequestBody memberName,
                                               RequestBody customerSupportName,
                                               RequestBody memberId,
                                               RequestBody groupId,
                                               RequestBody customerSupportContact,
                                               RequestBody customerSupportEmail,
                                               Map<String,Object> jsonParams,ErrorDialogManager dialogManager) {
        MutableLiveData<JsonElement> data = new MutableLiveData<>();

        // Cleared as in createWalletCardDoc, so the signature covers only the method and an empty map.
        jsonParams.clear();
        String method = "PUT";

        // creating signature
        SignatureHasher signatureHasher = new SignatureHasher(method, jsonParams);

        String signature = signatureHasher.toString();

        // The literal "provider" is always sent between the id and the image parts, so callers
        // cannot choose that value.
        Call<JsonElement> call = ApiClient.api.updateWalletCard(authorization, signature,id,"provider",frontCard,backCard,
                category,providerSlug,memberName,customerSupportName,memberId,groupId,customerSupportContact,customerSupportEmail);
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // Success is 204 here, as in deleteWalletCard, and posts an empty JsonObject
                // rather than a body.
                if (response.code() == 204) {
                    data.setValue(new JsonObject());
                }  else if(response.code()==401){
                    dialogManager.goToLogin();
                    data.setValue(null);
                }else if(response.code()==413){
                    // This 413 text gives a 4MB limit for both images, against 2MB in createWalletCardDoc.
                    dialogManager.showDialog("Maximum file size limit exceeded. Both the images should be less than 4MB. ","Add",null);
                    data.setValue(null);
                }
                else if(response.code()==500 || response.code()==502){
                    dialogManager.showDialog(dialogManager.getContext().getResources().getString(R.string.technical_difficulties_error),"TechnicalDifficultiesError",null);
                    data.setValue(null);
                } else{
                    data.setValue(null);
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                data.setValue(null);
                Log.d("Error: ",t.toString());
            }
        });
        return data;
    }

    /**
     * Creates a card through a signed multipart POST. Unlike the other methods here, it obtains
     * its ErrorDialogManager from the given Context instead of taking one as a parameter.
     */
    public LiveData<JsonElement> createWalletCard(String authorization,
                                                      MultipartBody.Part frontCard,
                                                      MultipartBody.Part backCard,
                                                      RequestBody category,
                                                      RequestBody providerSlug,
                                                      RequestBody memberName,
                                                      RequestBody customerSupportName,
                                                      RequestBody memberId,
                                                      RequestBody groupId,
                                                      RequestBody customerSupportContact,
                                                      RequestBody customerSupportEmail,
                                                      Map<String,Object> jsonParams,
                                                      Context context) {

        // The Context is also used directly in the catch below to read the fallback error string.
        ErrorDialogManager dialogManager = ErrorDialogManager.getInstance(context);

        MutableLiveData<JsonElement> data = new MutableLiveData<>();

        // Cleared as in createWalletCardDoc; the image parts and form fields are not part of the
        // signature.
        jsonParams.clear();
        String method = "POST";

        // creating signature
        SignatureHasher signatureHasher = new SignatureHasher(method, jsonParams);

        String signature = signatureHasher.toString();

        // The literals "multiple" and "provider" are fixed for every create call.
        Call<JsonElement> call = ApiClient.api.createWalletCard(authorization, signature,"multiple","provider",frontCard,backCard,
                category,providerSlug,memberName,customerSupportName,memberId,groupId,customerSupportContact,customerSupportEmail);
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // Create succeeds on 200 and posts the server body, whereas updateWalletCard
                // succeeds on 204 with no body.
                if (response.code() == 200) {
                    data.setValue(response.body());
                } else if(response.code()==401){
                    dialogManager.goToLogin();
                    data.setValue(null);
                }else if(response.code()==409){
                    dialogManager.showDialog("We currently have a limit of one ID card per category. Please select another category to continue.","Add",null);
                    data.setValue(null);
                } else if(response.code()==413){
                    dialogManager.showDialog("Maximum file size limit exceeded. Both the images should be less than 4MB. ","Add",null);
                    data.setValue(null);
                }  else if(response.code()==500 || response.code()==502){
                    dialogManager.showDialog(dialogManager.getContext().getResources().getString(R.string.technical_difficulties_error),"TechnicalDifficultiesError",null);
                    data.setValue(null);
                }else {
                    try {

                        // Any other status shows the server's "error" field in a dialog. A missing
                        // body, non-JSON text or absent key throws into the catch, which shows the
                        // generic technical-difficulties message instead, so each such status ends
                        // with a dialog and null.
                        JSONObject object = new JSONObject(response.errorBody().string());
                        dialogManager.showDialog(object.getString("error"),"Add",null);
                        data.setValue(null);
                    } catch (Exception e) {

                        Log.d("Error: ",e.toString());
                        dialogManager.showDialog(context.getResources().getString(R.string.technical_difficulties_error),"TechnicalDifficultiesError",null);
                        data.setValue(null);
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // Transport failures post null without a dialog, although every non-200 HTTP
                // status above either redirects or shows one.
                data.setValue(null);
                Log.d("Error: ",t.toString());
            }
        });
        return data;
    }

    /**
     * Signed GET with no dialog handling. A 200 posts the body; anything else posts null.
     */
    public LiveData<JsonElement> getCategoryTypes(String authorization) {
        MutableLiveData<JsonElement> data = new MutableLiveData<>();

        String method = "GET";
        Map<String, Object> jsonParams = null;

        // creating signature
        SignatureHasher signatureHasher = new SignatureHasher(method, jsonParams);

        String signature = signatureHasher.toString();

        // A 401 here posts null without a login redirect, since this method has no dialog manager.
        Call<JsonElement> call = ApiClient.api.getCategoryTypes(authorization, signature);
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (response.code() == 200) {
                    data.setValue(response.body());
                } else data.setValue(null);
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                data.setValue(null);
            }
        });
        return data;
    }

    /**
     * fetches the JSON for the summary data
     */
    public LiveData<JsonElement> getProviderTypes(String authorization) {
        MutableLiveData<JsonElement> data = new MutableLiveData<>();

        String method = "GET";
        Map<String, Object> jsonParams = null;

        // creating signature
        SignatureHasher signatureHasher = new SignatureHasher(method, jsonParams);

        String signature = signatureHasher.toString();

        // Same pattern as getCategoryTypes: a 200 posts the body and anything else posts null.
        Call<JsonElement> call = ApiClient.api.getProviderTypes(authorization, signature);
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (response.code() == 200) {
                    data.setValue(response.body());
                } else data.setValue(null);
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                data.setValue(null);
            }
        });
        return data;
    }

}
