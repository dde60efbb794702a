/*
 * Runs a sign-up step against one of two endpoints and turns the response into a
 * MemberProfileResponse for the caller's LiveData. Both public methods sign the parameter map for
 * POST and enqueue the call. Their callbacks post whatever handleResponse returns, or null on a
 * network failure. handleResponse chooses between the server body, a locally built record whose
 * account id encodes the kind of 400 error, and null, and shows dialogs along the way. It keeps
 * the dialog manager and the last parsed error in instance fields, which each response overwrites.
 */
package app.data.remote;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;
import com.evvario.allyhealth.utils.network.ApiClient;
import com.evvario.allyhealth.utils.network.SignatureHasher;

import app.callback.ActionListener;
import app.health.model.ApiResponse;
import app.member.model.ErrorResponse;
import app.member.model.MemberProfile;
import app.member.model.MemberProfileResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * signUpStep and signUpStepWithMemberId differ only in the API method they call. Both send their response
 * through handleResponse.
 */
public class SignupRepository {
    /**
     * Holds the last error parsed for a 401 or 406; each such response overwrites it, and it is
     * read only within the same handleResponse call.
     */
    ErrorResponse errorResponse;
    /**
     * Fetched again from the context at the start of every handleResponse call.
     */
    ErrorDialogManager preferences;

    public LiveData<MemberProfileResponse> signUpStep(final Map<String, Object> params, final Context context) {
        final MutableLiveData<MemberProfileResponse> result = new MutableLiveData<>();

        String signature = new SignatureHasher("POST", params).toString();
        ApiClient.api.signUpStep(signature, params).enqueue(new Callback<MemberProfileResponse>() {
            @Override
            public void onResponse(Call<MemberProfileResponse> call, Response<MemberProfileResponse> response) {
                // handleResponse runs inside the callback, so its dialogs and field updates happen
                // when the response arrives.
                result.setValue(handleResponse(context, response, params));
            }

            @Override
            public void onFailure(Call<MemberProfileResponse> call, Throwable t) {
                result.setValue(null);
            }
        });

        return result;
    }

    public LiveData<MemberProfileResponse> signUpStepWithMemberId(final Map<String, Object> params, final Context context) {
        final MutableLiveData<MemberProfileResponse> result = new MutableLiveData<>();

        String signature = new SignatureHasher("POST", params).toString();
        ApiClient.api.signUpStepWithMemberId(signature, params).enqueue(new Callback<MemberProfileResponse>() {
            @Override
            public void onResponse(Call<MemberProfileResponse> call, Response<MemberProfileResponse> response) {
                result.setValue(handleResponse(context, response, params));
            }

            @Override
            public void onFailure(Call<MemberProfileResponse> call, Throwable t) {
                result.setValue(null);
            }
        });

        return result;
    }

    /**
     * Maps a response to the value to post. It returns the body on 2xx and a locally built record
     * on a 400 with an error body. For 401 and 406 it returns response.body(), which Retrofit
     * leaves null for non-2xx responses, so callers get null there too. It also returns null for
     * 500, 502, a 400 without a body and every other code.
     */
    private MemberProfileResponse handleResponse(final Context context, Response<MemberProfileResponse> response, Map<String, Object> params) {
        Gson gson = new Gson();
        preferences = ErrorDialogManager.getInstance(context);

        if (response.isSuccessful()) { // code 200-299
            return response.body();
        } else if (response.code() == 500 || response.code() == 502) {
            preferences.showDialog(context.getResources().getString(R.string.technical_difficulties_error), "TechnicalDifficultiesError", null);
        } else {
            if (response.code() == 400) {
                if (response.errorBody() != null) {
                    MemberProfileResponse dummyResponse = new MemberProfileResponse();
                    MemberProfile dummyRecord = new MemberProfile();
                    // Stays null when the body is not valid JSON, so each test below checks for
                    // null first, and the record then falls to the lastname or dummyRecord case.
                    ApiResponse apiResponse = null;
                    try {
                        apiResponse = gson.fromJson(response.errorBody().charStream(), ApiResponse.class);
                    } catch (Exception e) {
                        Log.d("Error: ", e.toString());
                    }
                    // handle Deleted Dependent scenario
                    if (apiResponse != null && apiResponse.getError() != null && apiResponse.getError().contains("deleted")) {
                        dummyRecord.setAccountId("deleted_dependent");
                    } else if (apiResponse != null && apiResponse.getDetail() != null && apiResponse.getDetail().contains(context.getString(R.string.backend_error_user_already_exists))) {
                        dummyRecord.setAccountId(context.getString(R.string.backend_error_user_already_exists));
                    } else if (params.get("lastname") instanceof String && ((String) params.get("lastname")).contains("'")) {
                        dummyRecord.setAccountId("apostropheLastname");
                    } else {
                        // Any other 400 still yields a non-null response whose account id is
                        // dummyRecord.
                        dummyRecord.setAccountId("dummyRecord");
                    }
                    dummyResponse.setRecord(dummyRecord);
                    return dummyResponse;
                }
            } else if (response.errorBody() != null) {
                // For 406 and 401 the error body is parsed as an ErrorResponse; a body that fails
                // to parse returns without any dialog.
                if (response.code() == 406) {
                    errorResponse = parseErrorResponse(response);
                    if (errorResponse == null) {
                        return response.body();
                    }
                    // A 406 uses showErrorDialog, while a 401 uses showDialog with an action
                    // listener.
                    preferences.showErrorDialog(errorResponse.getError(), "signupError");
                    return response.body();
                } else if (response.code() == 401) {
                    errorResponse = parseErrorResponse(response);
                    if (errorResponse == null) {
                        return response.body();
                    }
                    // The manager is fetched again from the same context, repeating the call made
                    // at the top of this method.
                    preferences = ErrorDialogManager.getInstance(context);
                    preferences.showDialog(errorResponse.getError(), "UserInactiveSubscription", new ActionListener() {
                        @Override
                        public void onSecondaryAction() {
                            // The secondary action opens an email compose screen if some app can
                            // handle the intent, and shows a toast otherwise; the primary action
                            // does nothing.
                            Intent intent = new Intent(Intent.ACTION_SENDTO);
                            intent.setData(Uri.parse("mailto:mobile-support@mail.example")); // only email apps should handle this
                            if (intent.resolveActivity(context.getPackageManager()) != null) {
                                context.startActivity(intent);
                            } else {
                                Toast.makeText(context, "There is no such application present to launch this event.", Toast.LENGTH_SHORT).show();
                            }
                        }
                        @Override
                        public void onPrimaryAction() { }
                    });
                    return response.body();
                } else {
                    try {
                        // This local variable hides the errorResponse field, which keeps its
                        // earlier value. The detail is preferred over the error; if both are null
                        // or the body does not parse, no dialog is shown.
                        ApiResponse errorResponse = gson.fromJson(response.errorBody().charStream(), ApiResponse.class);
                        if (errorResponse.getDetail() != null) {
                            preferences.showErrorDialog(errorResponse.getDetail(), "TechnicalDifficultiesError");
                        } else if (errorResponse.getError() != null) {
                            preferences.showErrorDialog(errorResponse.getError(), "TechnicalDifficultiesError");
                        }
                    } catch (Exception e) {
                        Log.d("Error: ", e.toString());
                    }
                }
            }
        }
        // Reached for 500 and 502 after their dialog, for a 400 without a body, and for other
        // codes after any dialog, so the caller receives null.
        return null;
    }

    /** The error body as an ErrorResponse, or null when it does not parse. */
    private static ErrorResponse parseErrorResponse(Response<?> response) {
        try {
            // A null error body throws inside the try, so it also yields null.
            return new Gson().fromJson(response.errorBody().charStream(), ErrorResponse.class);
        } catch (Exception e) {
            return null;
        }
    }
}
