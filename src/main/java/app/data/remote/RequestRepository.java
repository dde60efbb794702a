/*
 * Wraps four appointment and push-notification endpoints, each returning LiveData that a Retrofit
 * callback fills later. Each method signs its parameters with its HTTP method, using null for the
 * GET. It then enqueues the request with the caller's authorization and returns at once.
 * cancelAppointment, getPushNotificationList and updatePushNotificationDetail take their
 * ErrorDialogManager from the caller and post null for every non-200 code. scheduleAppointment
 * instead stores a manager obtained from a Context in the shared field and may post a parsed error
 * body.
 */
package app.data.remote;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;
import com.evvario.allyhealth.utils.network.ApiClient;
import com.evvario.allyhealth.utils.network.SignatureHasher;

import app.health.model.ApiResponse;
import app.health.model.NotificationSettings;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RequestRepository {

    /**
     * Reassigned on every scheduleAppointment call. Callbacks read this field when they run, so a later
     * call with another context replaces the manager that an earlier pending callback will use.
     */
    private ErrorDialogManager preferences;

    /**
     * Cancels the appointment described by params. The dialog manager comes from the argument and
     * not from the shared field, so calls to the other methods do not change which manager this
     * callback uses.
     */
    public LiveData<ApiResponse> cancelAppointment(String authorization, Map<String, Object> params, final ErrorDialogManager dialogManager) {
        final MutableLiveData<ApiResponse> result = new MutableLiveData<>();

        String signature = new SignatureHasher("POST", params).toString();
        ApiClient.api.cancelAppointment(authorization, signature, params).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                if (response.code() == 200) {
                    result.setValue(response.body());
                } else {
                    if (response.code() == 401) {
                        dialogManager.goToLogin();
                    } else if (response.code() == 500 || response.code() == 502) {
                        dialogManager.showDialog(dialogManager.getContext().getResources().getString(R.string.technical_difficulties_error), "TechnicalDifficultiesError", null);
                    }
                    // Every code other than 200 ends here; a 404, for example, posts null with no
                    // dialog.
                    result.setValue(null);
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                // A transport failure posts null silently, with no log and no dialog.
                result.setValue(null);
            }
        });

        return result;
    }

    /**
     * Loads the user's push notification settings. It maps outcomes as cancelAppointment does,
     * written as separate branches that each post null.
     */
    public LiveData<NotificationSettings> getPushNotificationList(String authorization, final ErrorDialogManager dialogManager) {
        final MutableLiveData<NotificationSettings> result = new MutableLiveData<>();

        // A GET carries no parameter map, so null is signed.
        String signature = new SignatureHasher("GET", null).toString();
        ApiClient.api.getPushNotificationList(authorization, signature).enqueue(new Callback<NotificationSettings>() {
            @Override
            public void onResponse(Call<NotificationSettings> call, Response<NotificationSettings> response) {
                if (response.code() == 200) {
                    result.setValue(response.body());
                } else if (response.code() == 401) {
                    dialogManager.goToLogin();
                    result.setValue(null);
                } else if (response.code() == 500 || response.code() == 502) {
                    dialogManager.showDialog(dialogManager.getContext().getResources().getString(R.string.technical_difficulties_error), "TechnicalDifficultiesError", null);
                    result.setValue(null);
                } else {
                    result.setValue(null);
                }
            }

            @Override
            public void onFailure(Call<NotificationSettings> call, Throwable t) {
                result.setValue(null);
            }
        });

        return result;
    }

    /**
     * Unlike cancelAppointment, a 502 gets no dialog here. Codes other than 200, 401 and 500 have their
     * error body parsed, so the caller receives the server's ApiResponse.
     */
    public LiveData<ApiResponse> scheduleAppointment(String authorization, Map<String, Object> params, Context context) {
        // The manager is stored in the shared field before the request is made; the callback reads
        // whatever the field holds when the response arrives.
        preferences = ErrorDialogManager.getInstance(context);
        final MutableLiveData<ApiResponse> result = new MutableLiveData<>();

        String signature = new SignatureHasher("POST", params).toString();
        ApiClient.api.scheduleAppointment(authorization, signature, params).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                if (response.code() == 200) {
                    result.setValue(response.body());
                } else if (response.code() == 401) {
                    preferences.goToLogin();
                    result.setValue(null);
                } else if (response.code() == 500) {
                    // Uses a literal message and the tag PushScheduleAppointment, not the string
                    // resource and the TechnicalDifficultiesError tag that the other methods use.
                    preferences.showDialog("We are experiencing technical difficulties, our team is on it.", "PushScheduleAppointment", null);
                    result.setValue(null);
                } else {
                    try {
                        // For codes such as 409, 422 or 502, the server's error JSON becomes the
                        // posted ApiResponse; a missing body throws here, and null is posted
                        // instead.
                        ApiResponse gsonResponse = new Gson().fromJson(response.errorBody().charStream(), ApiResponse.class);
                        result.setValue(gsonResponse);
                    } catch (Exception e) {
                        Log.d("Error: ", e.toString());
                        result.setValue(null);
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                result.setValue(null);
            }
        });

        return result;
    }

    /**
     * Updates the push notification setting with the given id using PUT, mapping outcomes as
     * getPushNotificationList does.
     */
    public LiveData<NotificationSettings> updatePushNotificationDetail(String authorization, int id, Map<String, Object> params, final ErrorDialogManager dialogManager) {
        final MutableLiveData<NotificationSettings> result = new MutableLiveData<>();

        // The id is passed to the API separately and is not part of the signed map.
        String signature = new SignatureHasher("PUT", params).toString();
        ApiClient.api.updatePushNotificationDetail(authorization, signature, id, params).enqueue(new Callback<NotificationSettings>() {
            @Override
            public void onResponse(Call<NotificationSettings> call, Response<NotificationSettings> response) {
                if (response.code() == 200) {
                    result.setValue(response.body());
                } else if (response.code() == 401) {
                    dialogManager.goToLogin();
                    result.setValue(null);
                } else if (response.code() == 500 || response.code() == 502) {
                    dialogManager.showDialog(dialogManager.getContext().getResources().getString(R.string.technical_difficulties_error), "TechnicalDifficultiesError", null);
                    result.setValue(null);
                } else {
                    result.setValue(null);
                }
            }

            @Override
            public void onFailure(Call<NotificationSettings> call, Throwable t) {
                result.setValue(null);
            }
        });

        return result;
    }
}
