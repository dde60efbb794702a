/*
 * Turns each patient-facing server call into a LiveData holder: a public method builds the request
 * through PatientApiClient.retrofit, enqueues it, and returns a fresh MutableLiveData that the
 * callback fills later. Most callbacks pass the response to handleResponse, which sends a 401 to
 * errorHandler.goToLogin and a 500 or 502 to the technical-difficulties dialog, and stores either
 * the body or null. Several methods repeat those rules inline, and getMedicalConditions,
 * getPatientSurgeries, getPatientAllergies and bookAppointment also read the error body to show
 * the server's own message. bookAppointment is the only public method that touches the lazily
 * built session field. On a 422 it calls saveErrorLog, which reads that same field, so the field
 * must be assigned before that call.
 */
package app.cache.viewmodel;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.pm.PackageInfoCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;
import com.evvario.allyhealth.utils.network.ApiClient;
import com.evvario.allyhealth.utils.network.SignatureHasher;
import com.evvario.allyhealth.utils.PreferenceStore;

import d.d.a.g.booking.model.CreditCardHolder;
import d.d.a.g.booking.model.CreditCardResponse;
import d.d.a.g.booking.model.PaymentCharge;
import app.provider.model.AppointmentSession;
import app.model.history.procedure.SurgeryResult;
import app.health.model.DocumentList;
import app.health.model.Document;
import app.health.model.PatientHistory;
import app.health.profile.PatientHealthProfile;
import app.condition.MedicalConditionsResult;
import app.condition.PatientCondition;
import app.medication.MedicationWrapper;
import app.medication.MedicationList;
import app.medication.MedicationsResult;
import app.model.history.procedure.SurgeryWrapper;
import app.model.history.procedure.SurgeryNames;
import app.health.model2.AllergyResponse;
import app.health.model2.AllergyWrapper;
import app.health.model2.AllergyList;
import app.model.pharmacy.Pharmacy;
import app.model.pharmacy.PharmacyResponse;
import app.provider.model.Appointment;
import app.provider.model.AppointmentWrapper;
import app.provider.model.PatientResponse;
import app.provider.model.ErrorResponse;
import app.patient.PatientApi;
import app.patient.PatientApiClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Wraps the patient endpoints. Each public method starts one asynchronous call and returns its
 * holder at once, before any result arrives; the value comes later from a callback. On most
 * failure paths the holder gets setValue(null), so observers should read null as "no usable result".
 */
public class ApiRepository {
    /**
     * Source of the technical-difficulties string used by every 500/502 dialog. In
     * bookAppointment, a parameter also named context hides this field, so that method's 500/502
     * branch names it as ApiRepository.this.context. handleResponse always reads this field, even
     * when the calling method received its own Context argument.
     */
    private final Context context;
    /**
     * Null after construction, because the constructor never assigns it. bookAppointment creates
     * it on the first successful booking if it is still null, and replaces it with a new store on
     * every 422. saveErrorLog dereferences it for the login token, so it depends on the 422 branch
     * having assigned it earlier in the same callback.
     */
    private PreferenceStore session;
    /**
     * The single outlet for user-visible error actions: goToLogin on 401, showDialog for server or
     * generic messages, and getContext as the Context for the unknown-key toast and for
     * saveErrorLog's package lookup. It is package-private rather than private, so other classes
     * in this package can reach it.
     */
    ErrorDialogManager errorHandler;

    /**
     * Stores the Context and fetches the dialog manager, and does nothing else. No request is made
     * and session stays null until a public method runs, so building a repository is cheap.
     */
    public ApiRepository(Context context) {
        this.context = context;
        errorHandler = ErrorDialogManager.getInstance(context);
    }


    /**
     * Sends the allergen map as the only search content, with no patient id, unlike most calls
     * here. Each call returns its own new holder, so a second search does not update observers of
     * the first. Observers must attach to the holder this call returns.
     */
    public LiveData<AllergyList> searchAllergies(String auth, Map<String, Object> allergen) {
        MutableLiveData<AllergyList> allergies = new MutableLiveData<AllergyList>();
        // retrofit.create builds a PatientApi implementation on every call. enqueue returns at
        // once and the callback runs later, after the holder has already gone back to the caller.
        // setValue in the callbacks needs the main thread, which Retrofit's default Android
        // callback executor provides.
        PatientApiClient.retrofit.create(PatientApi.class).searchAllergies(auth, allergen).enqueue(new Callback<AllergyList>() {
            @Override
            public void onResponse(Call<AllergyList> call, Response<AllergyList> response) {
                handleResponse(response, allergies);
            }

            @Override
            public void onFailure(Call<AllergyList> call, Throwable t) {
                // Reached when the request never produced an HTTP response, for example with no
                // connection, a timeout or a body the converter could not read. It stores null
                // without a dialog or login redirect, so the user sees nothing beyond what the
                // observer does with null.
                allergies.setValue(null);
            }
        });
        return allergies;
    }

    /**
     * Forwards both ids and endKeypoint unchanged. The reply stays an untyped JsonElement, so
     * callers pick their own fields out of it. Failure of any kind gives null through
     * handleResponse or onFailure.
     */
    public LiveData<JsonElement> updateAppointmentRequest(String auth, int patientId, int appointmentRequestId, String endKeypoint
    ) {
        MutableLiveData<JsonElement> reply = new MutableLiveData<JsonElement>();
        PatientApiClient.retrofit.create(PatientApi.class).updateAppointmentRequest(auth, patientId, appointmentRequestId, endKeypoint).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                handleResponse(response, reply);
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                reply.setValue(null);
            }
        });
        return reply;
    }

    /**
     * Sends the data map for patientId and exposes the raw JSON reply. An observer seeing null
     * cannot tell a transport failure from a 401, a 500 or a rejected request. The side effects
     * (login screen or dialog) are the only hint of which one it was.
     */
    public LiveData<JsonElement> requestAppointment(String auth, int patientId, Map<String, Object> data) {
        MutableLiveData<JsonElement> result = new MutableLiveData<JsonElement>();
        PatientApiClient.retrofit.create(PatientApi.class).requestAppointment(auth, patientId, data).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                handleResponse(response, result);
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                result.setValue(null);
            }
        });
        return result;
    }

    /**
     * The success value is response.body() exactly as converted into PatientHistory. A successful
     * reply with no body therefore also arrives as null, the same value a failure produces.
     */
    public LiveData<PatientHistory> createPatientHistory(String auth, int patientId, Map<String, Object> data) {
        MutableLiveData<PatientHistory> result = new MutableLiveData<PatientHistory>();
        PatientApiClient.retrofit.create(PatientApi.class).createPatientHistory(auth, patientId, data).enqueue(new Callback<PatientHistory>() {
            @Override
            public void onResponse(Call<PatientHistory> call, Response<PatientHistory> response) {
                handleResponse(response, result);
            }

            @Override
            public void onFailure(Call<PatientHistory> call, Throwable t) {
                result.setValue(null);
            }
        });
        return result;
    }

    /**
     * Read path for the same PatientHistory type that createPatientHistory returns. It takes only
     * the auth string and patientId and uses the shared handleResponse rules.
     */
    public LiveData<PatientHistory> getPatientHistory(String auth, int patientId) {
        MutableLiveData<PatientHistory> result = new MutableLiveData<PatientHistory>();
        PatientApiClient.retrofit.create(PatientApi.class).getPatientHistory(auth, patientId).enqueue(new Callback<PatientHistory>() {
            @Override
            public void onResponse(Call<PatientHistory> call, Response<PatientHistory> response) {
                handleResponse(response, result);
            }

            @Override
            public void onFailure(Call<PatientHistory> call, Throwable t) {
                result.setValue(null);
            }
        });
        return result;
    }

    /**
     * Posts data for patientId and receives a PatientHealthProfile, the same type that
     * getHealthConditions reads. Status handling is entirely in handleResponse.
     */
    public LiveData<PatientHealthProfile> postHealthHistory(String auth, int patientId, Map<String, Object> data) {
        MutableLiveData<PatientHealthProfile> result = new MutableLiveData<PatientHealthProfile>();
        PatientApiClient.retrofit.create(PatientApi.class).postHealthHistory(auth, patientId, data).enqueue(new Callback<PatientHealthProfile>() {
            @Override
            public void onResponse(Call<PatientHealthProfile> call, Response<PatientHealthProfile> response) {
                handleResponse(response, result);
            }

            @Override
            public void onFailure(Call<PatientHealthProfile> call, Throwable t) {
                result.setValue(null);
            }
        });
        return result;
    }

    /**
     * Removes the condition with conditionId. Delete calls here return JsonElement, and the value
     * stored on success is response.body() itself, so an empty successful reply reads as null just
     * like a failure.
     */
    public LiveData<JsonElement> deleteMedicalCondition(String auth, int patientId, int conditionId) {
        MutableLiveData<JsonElement> result = new MutableLiveData<JsonElement>();
        PatientApiClient.retrofit.create(PatientApi.class).deleteMedicalCondition(auth, patientId, conditionId).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                handleResponse(response, result);
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                result.setValue(null);
            }
        });
        return result;
    }

    /**
     * Works like handleResponse, except that for values of response.code() other than 401, 500 and
     * 502 it also reads the error body to build a dialog.
     */
    public LiveData<MedicalConditionsResult> getMedicalConditions(String auth, int patientId) {
        MutableLiveData<MedicalConditionsResult> details = new MutableLiveData<MedicalConditionsResult>();
        PatientApiClient.retrofit.create(PatientApi.class).getMedicalConditions(auth, patientId).enqueue(new Callback<MedicalConditionsResult>() {
            @Override
            public void onResponse(Call<MedicalConditionsResult> call, Response<MedicalConditionsResult> response) {
                // A null response returns before details is touched, so observers of this holder
                // receive no value at all rather than null.
                if (response == null) {
                    return;
                }
                // The catch also covers the error-body parsing below. A body that is not JSON,
                // that has no errors, or whose errors is not a non-empty array throws here, and
                // ends in setValue(null) with no dialog.
                try {
                    if (response.isSuccessful()) {
                        details.setValue(response.body());
                    } else {
                        if (response.code() == 401) {
                            errorHandler.goToLogin();
                        } else if (response.code() == 500 ||
                                response.code() == 502) {
                            errorHandler.showDialog(context.getResources().getString(R.string.technical_difficulties_error), "TechnicalDifficultiesError", null);
                        } else {
                            if (response.errorBody() != null) {
                                Gson gson = new Gson();
                                // Example: if getErrors() holds the array ["Condition missing",
                                // "Other"], the dialog shows Condition missing and every later
                                // element is ignored.
                                MedicalConditionsResult pr = gson.fromJson(response.errorBody().charStream(), MedicalConditionsResult.class);
                                JsonArray array = pr.getErrors().getAsJsonArray();
                                String errorMessage = array.get(0).getAsString();
                                errorHandler.showDialog(errorMessage, "TechnicalDifficultiesError", null);
                            }
                        }
                        // Reached after all three branches, including a non-401/5xx status whose
                        // errorBody() is null, which shows nothing.
                        details.setValue(null);
                    }
                } catch (Exception e) {
                    Log.d("Error: ", e.toString());
                    details.setValue(null);
                }
            }

            @Override
            public void onFailure(Call<MedicalConditionsResult> call, Throwable t) {
                details.setValue(null);
            }
        });
        return details;
    }

    /**
     * Sends phoneNumber for one appointment of patientId and exposes the untyped JSON reply. A
     * null response would throw at isSuccessful, because this callback has no null check.
     */
    public LiveData<JsonElement> updateAppointmentPhoneNumber(String auth, int patientId, int appointmentId, String phoneNumber) {
        MutableLiveData<JsonElement> appointment = new MutableLiveData<JsonElement>();
        PatientApiClient.retrofit.create(PatientApi.class).updateAppointmentPhoneNumber(auth, patientId, appointmentId, phoneNumber).enqueue(new Callback<JsonElement>() {
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // Inline copy of the handleResponse rules, but without the null-response guard or
                // the catch, so an exception here does not become setValue(null).
                if (response.isSuccessful()) {
                    appointment.setValue(response.body());
                } else {
                    if (response.code() == 401) {
                        errorHandler.goToLogin();
                    } else if (response.code() == 500 || response.code() == 502) {
                        errorHandler.showDialog(context.getResources().getString(R.string.technical_difficulties_error), "TechnicalDifficultiesError", null);
                    }
                    appointment.setValue(null);
                }
            }

            public void onFailure(Call<JsonElement> call, Throwable t) {
                appointment.setValue(null);
            }
        });
        return appointment;
    }

    /**
     * Deletes allergyId for patientId. The holder gets the JSON reply on success and null
     * otherwise, with the 401 and 500/502 side effects of handleResponse.
     */
    public LiveData<JsonElement> deletePatientAllergy(String auth, int patientId, int allergyId) {
        MutableLiveData<JsonElement> result = new MutableLiveData<JsonElement>();
        PatientApiClient.retrofit.create(PatientApi.class).deletePatientAllergy(auth, patientId, allergyId).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                handleResponse(response, result);
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                result.setValue(null);
            }
        });
        return result;
    }

    /**
     * Forwards data unchanged as the new condition's content. The created PatientCondition arrives
     * in the holder, or null on any non-success status or transport failure.
     */
    public LiveData<PatientCondition> createMedicalCondition(String auth, int patientId, Map<String, Object> data) {
        MutableLiveData<PatientCondition> result = new MutableLiveData<PatientCondition>();
        PatientApiClient.retrofit.create(PatientApi.class).createMedicalCondition(auth, patientId, data).enqueue(new Callback<PatientCondition>() {
            @Override
            public void onResponse(Call<PatientCondition> call, Response<PatientCondition> response) {
                handleResponse(response, result);
            }

            @Override
            public void onFailure(Call<PatientCondition> call, Throwable t) {
                result.setValue(null);
            }
        });
        return result;
    }

    /**
     * Deletes medicationId for patientId. Same JsonElement result and handleResponse path as the
     * other delete calls in this class.
     */
    public LiveData<JsonElement> deleteMedication(String auth, int patientId, int medicationId) {
        MutableLiveData<JsonElement> result = new MutableLiveData<JsonElement>();
        PatientApiClient.retrofit.create(PatientApi.class).deleteMedication(auth, patientId, medicationId).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                handleResponse(response, result);
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                result.setValue(null);
            }
        });
        return result;
    }

    /**
     * Fetches the patient's MedicationList. An empty list from the server stays a non-null value
     * and is distinct from the null stored on failure.
     */
    public LiveData<MedicationList> getMedicationList(String auth, int patientId) {
        MutableLiveData<MedicationList> result = new MutableLiveData<MedicationList>();
        PatientApiClient.retrofit.create(PatientApi.class).getMedicationList(auth, patientId).enqueue(new Callback<MedicationList>() {
            @Override
            public void onResponse(Call<MedicationList> call, Response<MedicationList> response) {
                handleResponse(response, result);
            }

            @Override
            public void onFailure(Call<MedicationList> call, Throwable t) {
                result.setValue(null);
            }
        });
        return result;
    }

    /**
     * Sends data for patientId and stores the PatientResponse. Unlike handleResponse, this
     * callback logs transport failures before storing null.
     */
    public LiveData<PatientResponse> updatePatientInfo(String auth, int patientId, Map<String, Object> data
    ) {
        MutableLiveData<PatientResponse> result = new MutableLiveData<PatientResponse>();
        PatientApiClient.retrofit.create(PatientApi.class).updatePatientInfo(auth, patientId, data).enqueue(new Callback<PatientResponse>() {
            @Override
            public void onResponse(Call<PatientResponse> call, Response<PatientResponse> response) {
                // Has handleResponse's null-response guard but no try/catch. An exception from
                // goToLogin, the resource lookup or showDialog leaves the callback with result
                // unset.
                if (response == null) {
                    return;
                }
                if (response.isSuccessful()) {
                    result.setValue(response.body());
                } else {
                    if (response.code() == 401) {
                        errorHandler.goToLogin();
                    } else if (response.code() == 500 || response.code() == 502) {
                        errorHandler.showDialog(context.getResources().getString(R.string.technical_difficulties_error), "TechnicalDifficultiesError", null);
                    }
                    result.setValue(null);
                }
            }

            @Override
            public void onFailure(Call<PatientResponse> call, Throwable t) {
                // Like deletePatientCreditCard and bookAppointment, this failure path logs the
                // throwable before storing null. The other methods store null silently.
                Log.d("Error: ", t.toString());
                result.setValue(null);
            }
        });
        return result;
    }

    /**
     * The only method whose holder carries a List. A successful empty list is a real value and is
     * distinct from the null stored on failure.
     */
    public LiveData<List<Pharmacy>> searchPharmacies(String auth, int patientId, Map<String, Object> params) {
        MutableLiveData<List<Pharmacy>> pharmacies = new MutableLiveData<List<Pharmacy>>();
        PatientApiClient.retrofit.create(PatientApi.class).searchPharmacy(auth, patientId, params).enqueue(new Callback<List<Pharmacy>>() {
            @Override
            public void onResponse(Call<List<Pharmacy>> call, Response<List<Pharmacy>> response) {
                // No null check or try/catch here. Any exception thrown by the error handling
                // escapes the callback, and pharmacies then keeps no value.
                if (response.isSuccessful()) {
                    pharmacies.setValue(response.body());
                } else {
                    if (response.code() == 401) {
                        errorHandler.goToLogin();
                    } else if (response.code() == 500 || response.code() == 502) {
                        errorHandler.showDialog(context.getResources().getString(R.string.technical_difficulties_error), "TechnicalDifficultiesError", null);
                    }
                    pharmacies.setValue(null);
                }
            }

            @Override
            public void onFailure(Call<List<Pharmacy>> call, Throwable t) {
                pharmacies.setValue(null);
            }
        });
        return pharmacies;
    }

    /**
     * Reads the patient's stored card as a CreditCardResponse through handleResponse. There is no
     * card id, because only patientId addresses it.
     */
    public LiveData<CreditCardResponse> getPatientCreditCard(String auth, int patientId) {
        MutableLiveData<CreditCardResponse> result = new MutableLiveData<CreditCardResponse>();
        PatientApiClient.retrofit.create(PatientApi.class).getPatientCreditCard(auth, patientId).enqueue(new Callback<CreditCardResponse>() {
            @Override
            public void onResponse(Call<CreditCardResponse> call, Response<CreditCardResponse> response) {
                handleResponse(response, result);
            }

            @Override
            public void onFailure(Call<CreditCardResponse> call, Throwable t) {
                result.setValue(null);
            }
        });
        return result;
    }

    /**
     * Like searchAllergies it sends no patient id; the data map is the only request content. The
     * MedicationsResult is stored unchanged.
     */
    public LiveData<MedicationsResult> searchMedications(String auth, Map<String, Object> data
    ) {
        MutableLiveData<MedicationsResult> result = new MutableLiveData<MedicationsResult>();
        PatientApiClient.retrofit.create(PatientApi.class).searchMedications(auth, data).enqueue(new Callback<MedicationsResult>() {
            @Override
            public void onResponse(Call<MedicationsResult> call, Response<MedicationsResult> response) {
                handleResponse(response, result);
            }

            @Override
            public void onFailure(Call<MedicationsResult> call, Throwable t) {
                result.setValue(null);
            }
        });
        return result;
    }

    /**
     * query is forwarded as a plain string. The result is untyped JSON, so callers parse it
     * themselves. Status handling is written inline without a catch.
     */
    public LiveData<JsonElement> searchPcpProvider(String auth, String query
    ) {
        MutableLiveData<JsonElement> result = new MutableLiveData<JsonElement>();
        PatientApiClient.retrofit.create(PatientApi.class).searchPcpProvider(auth, query).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (response.isSuccessful()) {
                    result.setValue(response.body());
                } else {
                    if (response.code() == 401) {
                        errorHandler.goToLogin();
                    } else if (response.code() == 500 || response.code() == 502) {
                        errorHandler.showDialog(context.getResources().getString(R.string.technical_difficulties_error), "TechnicalDifficultiesError", null);
                    }
                    result.setValue(null);
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                result.setValue(null);
            }
        });
        return result;
    }

    /**
     * Posts data for patientId and stores the returned SurgeryWrapper. Failures follow
     * handleResponse, so a 422 or 404 shows nothing and yields null.
     */
    public LiveData<SurgeryWrapper> createPatientSurgery(String auth, int patientId, Map<String, Object> data
    ) {
        MutableLiveData<SurgeryWrapper> result = new MutableLiveData<SurgeryWrapper>();
        PatientApiClient.retrofit.create(PatientApi.class).createPatientSurgery(auth, patientId, data).enqueue(new Callback<SurgeryWrapper>() {
            @Override
            public void onResponse(Call<SurgeryWrapper> call, Response<SurgeryWrapper> response) {
                handleResponse(response, result);
            }

            @Override
            public void onFailure(Call<SurgeryWrapper> call, Throwable t) {
                result.setValue(null);
            }
        });
        return result;
    }

    /**
     * Deletes surgeryId for patientId. It uses the same pattern as the other deletes: the body on
     * success, null on every failure.
     */
    public LiveData<JsonElement> deletePatientSurgery(String auth, int patientId, int surgeryId) {
        MutableLiveData<JsonElement> result = new MutableLiveData<JsonElement>();
        PatientApiClient.retrofit.create(PatientApi.class).deletePatientSurgery(auth, patientId, surgeryId).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                handleResponse(response, result);
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                result.setValue(null);
            }
        });
        return result;
    }

    /**
     * Takes only the auth string, so the SurgeryNames result does not depend on any patient. It is
     * handled through handleResponse.
     */
    public LiveData<SurgeryNames> getSurgeryNames(String auth
    ) {
        MutableLiveData<SurgeryNames> surgeryNames = new MutableLiveData<SurgeryNames>();
        PatientApiClient.retrofit.create(PatientApi.class).getSurgeryNames(auth).enqueue(new Callback<SurgeryNames>() {
            @Override
            public void onResponse(Call<SurgeryNames> call, Response<SurgeryNames> response) {
                handleResponse(response, surgeryNames);
            }

            @Override
            public void onFailure(Call<SurgeryNames> call, Throwable t) {
                surgeryNames.setValue(null);
            }
        });
        return surgeryNames;
    }

    public LiveData<SurgeryResult> getPatientSurgeries(String auth, int patientId
    ) {
        MutableLiveData<SurgeryResult> result = new MutableLiveData<SurgeryResult>();
        PatientApiClient.retrofit.create(PatientApi.class).getPatientSurgeries(auth, patientId).enqueue(new Callback<SurgeryResult>() {
            @Override
            public void onResponse(Call<SurgeryResult> call, Response<SurgeryResult> response) {
                // A null response returns before result is touched, matching handleResponse, so
                // observers get no value.
                if (response == null) {
                    return;
                }
                // Because the try wraps both branches, an exception from errorHandler on a 401,
                // 500 or 502 also ends in setValue(null) instead of escaping.
                try {
                    if (response.isSuccessful()) {
                        result.setValue(response.body());
                    } else {
                        if (response.code() == 401) {
                            errorHandler.goToLogin();
                        } else if (response.code() == 500 ||
                                response.code() == 502) {
                            errorHandler.showDialog(context.getResources().getString(R.string.technical_difficulties_error), "TechnicalDifficultiesError", null);
                        } else {
                            // Same rule as in getMedicalConditions, with the error body parsed as
                            // SurgeryResult: element 0 of its errors is shown, and any parsing
                            // failure ends in setValue(null) with no dialog.
                            if (response.errorBody() != null) {
                                Gson gson = new Gson();
                                SurgeryResult pr = gson.fromJson(response.errorBody().charStream(), SurgeryResult.class);
                                JsonArray array = pr.getErrors().getAsJsonArray();
                                String errorMessage = array.get(0).getAsString();
                                errorHandler.showDialog(errorMessage, "TechnicalDifficultiesError", null);
                            }
                        }
                        result.setValue(null);
                    }
                } catch (Exception e) {
                    Log.d("Error: ", e.toString());
                    result.setValue(null);
                }
            }

            @Override
            public void onFailure(Call<SurgeryResult> call, Throwable t) {
                result.setValue(null);
            }
        });
        return result;
    }

    /**
     * Uses the general updateAppointmentStatus endpoint with the fixed status "switch_to_phone",
     * and content travels alongside it. The untyped reply or null goes to the holder returned
     * here.
     */
    public LiveData<JsonElement> switchToPhone(String auth, int patientId, int appointmentId, String content) {
        MutableLiveData<JsonElement> consult = new MutableLiveData<JsonElement>();
        PatientApiClient.retrofit.create(PatientApi.class).updateAppointmentStatus(auth, patientId, appointmentId, "switch_to_phone", content).enqueue(new Callback<JsonElement>() {
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (response.isSuccessful()) {
                    consult.setValue(response.body());
                } else {
                    if (response.code() == 401) {
                        errorHandler.goToLogin();
                    } else if (response.code() == 500 || response.code() == 502) {
                        errorHandler.showDialog(context.getResources().getString(R.string.technical_difficulties_error), "TechnicalDifficultiesError", null);
                    }
                    consult.setValue(null);
                }
            }

            public void onFailure(Call<JsonElement> call, Throwable t) {
                consult.setValue(null);
            }
        });
        return consult;
    }

    /**
     * content is a two-level string map that is forwarded unchanged for pcpId. Handling is inline,
     * with no null check or catch.
     */
    public LiveData<JsonElement> updatePrimaryCarePhysician(String auth, int patientId, int pcpId, Map<String, Map<String, String>> content) {
        MutableLiveData<JsonElement> result = new MutableLiveData<JsonElement>();
        PatientApiClient.retrofit.create(PatientApi.class).updatePrimaryCarePhysician(auth, patientId, pcpId, content).enqueue(new Callback<JsonElement>() {
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (response.isSuccessful()) {
                    result.setValue(response.body());
                } else {
                    if (response.code() == 401) {
                        errorHandler.goToLogin();
                    } else if (response.code() == 500 || response.code() == 502) {
                        errorHandler.showDialog(context.getResources().getString(R.string.technical_difficulties_error), "TechnicalDifficultiesError", null);
                    }
                    result.setValue(null);
                }
            }

            public void onFailure(Call<JsonElement> call, Throwable t) {
                result.setValue(null);
            }
        });
        return result;
    }

    /**
     * Creates a record, so unlike updatePrimaryCarePhysician no pcpId is sent. The content map
     * shape and the result handling are otherwise the same.
     */
    public LiveData<JsonElement> postPrimaryCarePhysician(String auth, int patientId,
                                        Map<String, Map<String, String>> content) {
        MutableLiveData<JsonElement> result = new MutableLiveData<JsonElement>();
        PatientApiClient.retrofit.create(PatientApi.class).postPrimaryCarePhysician(auth, patientId, content).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (response.isSuccessful()) {
                    result.setValue(response.body());
                } else {
                    if (response.code() == 401) {
                        errorHandler.goToLogin();
                    } else if (response.code() == 500 || response.code() == 502) {
                        errorHandler.showDialog(context.getResources().getString(R.string.technical_difficulties_error), "TechnicalDifficultiesError", null);
                    }
                    result.setValue(null);
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                result.setValue(null);
            }
        });
        return result;
    }

    /**
     * params is forwarded unchanged, and the created AllergyWrapper or null lands in the holder
     * through handleResponse.
     */
    public LiveData<AllergyWrapper> createPatientAllergy(String auth, int patientId, Map<String, Object> params) {
        MutableLiveData<AllergyWrapper> result = new MutableLiveData<AllergyWrapper>();
        PatientApiClient.retrofit.create(PatientApi.class).createPatientAllergy(auth, patientId, params).enqueue(new Callback<AllergyWrapper>() {
            public void onResponse(Call<AllergyWrapper> call, Response<AllergyWrapper> response) {
                handleResponse(response, result);
            }

            public void onFailure(Call<AllergyWrapper> call, Throwable t) {
                result.setValue(null);
            }
        });
        return result;
    }

    public LiveData<AllergyResponse> getPatientAllergies(String auth, int patientId
    ) {
        MutableLiveData<AllergyResponse> result = new MutableLiveData<AllergyResponse>();
        PatientApiClient.retrofit.create(PatientApi.class).getPatientAllergies(auth, patientId).enqueue(new Callback<AllergyResponse>() {
            @Override
            public void onResponse(Call<AllergyResponse> call, Response<AllergyResponse> response) {
                if (response == null) {
                    return;
                }
                try {
                    if (response.isSuccessful()) {
                        result.setValue(response.body());
                    } else {
                        if (response.code() == 401) {
                            errorHandler.goToLogin();
                        } else if (response.code() == 500 ||
                                response.code() == 502) {
                            errorHandler.showDialog(context.getResources().getString(R.string.technical_difficulties_error), "TechnicalDifficultiesError", null);
                        } else {
                            if (response.errorBody() != null) {
                                Gson gson = new Gson();
                                // getErrors() must hold a JSON object here. An array makes
                                // getAsJsonObject throw, and the catch then stores null with no
                                // dialog. Example: errors {"base": ["Allergy exists"]} shows
                                // Allergy exists.
                                JsonElement jsonObject = gson.fromJson(response.errorBody().charStream(), AllergyResponse.class).getErrors();
                                // Only error bodies that pass the "base" check produce a dialog.
                                // All others end with setValue(null) and nothing shown.
                                if (jsonObject.getAsJsonObject().has("base")) {
                                    JsonArray array = jsonObject.getAsJsonObject().get("base").getAsJsonArray();
                                    String errorMessage = array.get(0).getAsString();
                                    errorHandler.showDialog(errorMessage, "TechnicalDifficultiesError", null);
                                }
                            }
                        }
                        result.setValue(null);
                    }
                } catch (Exception e) {
                    Log.d("Error: ", e.toString());
                    result.setValue(null);
                }
            }

            @Override
            public void onFailure(Call<AllergyResponse> call, Throwable t) {
                result.setValue(null);
            }
        });
        return result;
    }

    /**
     * Deletes the card addressed by patientId alone, with no card id. It logs transport failures
     * before storing null.
     */
    public LiveData<JsonElement> deletePatientCreditCard(String auth, int patientId
    ) {
        MutableLiveData<JsonElement> result = new MutableLiveData<JsonElement>();
        PatientApiClient.retrofit.create(PatientApi.class).deletePatientCreditCard(auth, patientId).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                handleResponse(response, result);
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.d("Error: ", t.toString());
                result.setValue(null);
            }
        });
        return result;
    }

    /**
     * Deletes pcpId for patientId. Observers should treat any non-null value as success, because
     * the success branch does not pass on the server's body.
     */
    public LiveData<JsonElement> deletePrimaryCarePhysician(String auth, int patientId, int pcpId) {
        MutableLiveData<JsonElement> delete = new MutableLiveData<JsonElement>();
        PatientApiClient.retrofit.create(PatientApi.class).deletePrimaryCarePhysician(auth, patientId, pcpId).enqueue(new Callback<JsonElement>() {
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (response.isSuccessful()) {
                    // On success the response body is not passed on. Observers get
                    // JsonParser.parseString("success") instead, and null on any failure.
                    delete.setValue(JsonParser.parseString("success"));
                } else {
                    if (response.code() == 401) {
                        errorHandler.goToLogin();
                    } else if (response.code() == 500 || response.code() == 502) {
                        errorHandler.showDialog(context.getResources().getString(R.string.technical_difficulties_error), "TechnicalDifficultiesError", null);
                    }
                    delete.setValue(null);
                }
            }

            public void onFailure(Call<JsonElement> call, Throwable t) {
                delete.setValue(null);
            }
        });
        return delete;
    }

    /**
     * providerId is a String, unlike the int ids elsewhere, and is forwarded unchanged. Results
     * follow the same inline rules as getPcpProviderById's siblings, with no catch.
     */
    public LiveData<JsonElement> getPcpProviderById(String auth, String providerId
                                 ) {
        MutableLiveData<JsonElement> result = new MutableLiveData<JsonElement>();
        PatientApiClient.retrofit.create(PatientApi.class).getPcpProviderById(auth, providerId).enqueue(new Callback<JsonElement>() {
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (response.isSuccessful()) {
                    result.setValue(response.body());
                } else {
                    if (response.code() == 401) {
                        errorHandler.goToLogin();
                    } else if (response.code() == 500 || response.code() == 502) {
                        errorHandler.showDialog(context.getResources().getString(R.string.technical_difficulties_error), "TechnicalDifficultiesError", null);
                    }
                    result.setValue(null);
                }
            }

            public void onFailure(Call<JsonElement> call, Throwable t) {
                result.setValue(null);
            }
        });
        return result;
    }

    /**
     * Fetches one Document by documentId. A null response or an exception in the error handling is
     * not guarded here.
     */
    public LiveData<Document> getPatientDocument(String auth, int patientId, int documentId) {
        MutableLiveData<Document> result = new MutableLiveData<Document>();
        PatientApiClient.retrofit.create(PatientApi.class).getPatientDocument(auth, patientId, documentId).enqueue(new Callback<Document>() {
            public void onResponse(Call<Document> call, Response<Document> response) {
                if (response.isSuccessful()) {
                    result.setValue(response.body());
                } else {
                    if (response.code() == 401) {
                        errorHandler.goToLogin();
                    } else if (response.code() == 500 || response.code() == 502) {
                        errorHandler.showDialog(context.getResources().getString(R.string.technical_difficulties_error), "TechnicalDifficultiesError", null);
                    }
                    result.setValue(null);
                }
            }

            public void onFailure(Call<Document> call, Throwable t) {
                result.setValue(null);
            }
        });
        return result;
    }

    /**
     * Fetches the DocumentList for patientId with inline status handling. An empty list arrives as
     * a value, and only failures give null.
     */
    public LiveData<DocumentList> getPatientDocumentList(String auth, int patientId) {
        MutableLiveData<DocumentList> result = new MutableLiveData<DocumentList>();
        PatientApiClient.retrofit.create(PatientApi.class).getPatientDocumentList(auth, patientId).enqueue(new Callback<DocumentList>() {
            public void onResponse(Call<DocumentList> call, Response<DocumentList> response) {
                if (response.isSuccessful()) {
                    result.setValue(response.body());
                } else {
                    if (response.code() == 401) {
                        errorHandler.goToLogin();
                    } else if (response.code() == 500 || response.code() == 502) {
                        errorHandler.showDialog(context.getResources().getString(R.string.technical_difficulties_error), "TechnicalDifficultiesError", null);
                    }
                    result.setValue(null);
                }
            }

            public void onFailure(Call<DocumentList> call, Throwable t) {
                result.setValue(null);
            }
        });
        return result;
    }

    /**
     * Reads the PatientHealthProfile type that postHealthHistory returns. handleResponse takes its
     * dialog text from the field context, not from this method's Context argument.
     */
    public LiveData<PatientHealthProfile> getHealthConditions(String auth, int patientId, Context context) {
        MutableLiveData<PatientHealthProfile> result = new MutableLiveData<PatientHealthProfile>();
        PatientApiClient.retrofit.create(PatientApi.class).getHealthConditions(auth, patientId).enqueue(new Callback<PatientHealthProfile>() {
            public void onResponse(Call<PatientHealthProfile> call, Response<PatientHealthProfile> response) {
                handleResponse(response, result);
            }

            public void onFailure(Call<PatientHealthProfile> call, Throwable t) {
                result.setValue(null);
            }
        });
        return result;
    }

    /**
     * Calls getPharmacyResponse for patientId. The current pharmacy comes back as a
     * PharmacyResponse, not as the List<Pharmacy> that searchPharmacies yields.
     */
    public LiveData<PharmacyResponse> getCurrentPharmacy(String auth, int patientId) {
        MutableLiveData<PharmacyResponse> pharmacy = new MutableLiveData<PharmacyResponse>();
        PatientApiClient.retrofit.create(PatientApi.class).getPharmacyResponse(auth, patientId).enqueue(new Callback<PharmacyResponse>() {
            public void onResponse(Call<PharmacyResponse> call, Response<PharmacyResponse> response) {
                handleResponse(response, pharmacy);
            }

            public void onFailure(Call<PharmacyResponse> call, Throwable t) {
                pharmacy.setValue(null);
            }
        });
        return pharmacy;
    }

    /**
     * postConsultationUrl is forwarded with the request, and the AppointmentSession reply is
     * stored unchanged through handleResponse.
     */
    public LiveData<AppointmentSession> getAppointmentSession(String auth, int patientId, String postConsultationUrl) {
        MutableLiveData<AppointmentSession> sessionParams = new MutableLiveData<AppointmentSession>();
        PatientApiClient.retrofit.create(PatientApi.class).getAppointmentSession(auth, patientId, postConsultationUrl).enqueue(new Callback<AppointmentSession>() {
            public void onResponse(Call<AppointmentSession> call, Response<AppointmentSession> response) {
                handleResponse(response, sessionParams);
            }

            public void onFailure(Call<AppointmentSession> call, Throwable t) {
                sessionParams.setValue(null);
            }
        });
        return sessionParams;
    }


    /**
     * providerTypeId is sent with patientId, and the PaymentCharge reply is stored through
     * handleResponse, or null on failure.
     */
    public LiveData<PaymentCharge> checkPaymentCosts(String auth, int patientId, int providerTypeId) {
        MutableLiveData<PaymentCharge> result = new MutableLiveData<PaymentCharge>();
        PatientApiClient.retrofit.create(PatientApi.class).checkPaymentCosts(auth, patientId, providerTypeId).enqueue(new Callback<PaymentCharge>() {
            public void onResponse(Call<PaymentCharge> call, Response<PaymentCharge> response) {
                handleResponse(response, result);
            }

            public void onFailure(Call<PaymentCharge> call, Throwable t) {
                result.setValue(null);
            }
        });
        return result;
    }

    /**
     * Observers can receive three kinds of value: the server's AppointmentWrapper on success, a
     * wrapper marking a start_time rejection, or null for everything else. The Context argument is
     * used only to build PreferenceStore instances, while dialog strings come from the field.
     */
    public LiveData<AppointmentWrapper> bookAppointment(String auth, int patientId, Map<String, Object> params, Context context) {
        MutableLiveData<AppointmentWrapper> appointment = new MutableLiveData<AppointmentWrapper>();
        PatientApiClient.retrofit.create(PatientApi.class).createAppointment(auth, patientId, params).enqueue(new Callback<AppointmentWrapper>() {
            public void onResponse(Call<AppointmentWrapper> call, Response<AppointmentWrapper> response) {
                if (response == null) {
                    return;
                }
                try {
                    if (response.isSuccessful()) {
                        appointment.setValue(response.body());
                        // Reuses an existing store and creates one only when none exists yet. A
                        // store created by an earlier 422 is therefore reused here.
                        if (session == null) {
                            session = new PreferenceStore(context);
                        }
                        // Runs only after a successful booking. Every failure path leaves the
                        // consent flag as it was.
                        session.setCheckConsent(false);
                    } else {
                        if (response.code() == 401) {
                            errorHandler.goToLogin();
                        } else if (response.code() == 422) {
                            // validation failure: log the rejected request, then show the first error message
                            session = new PreferenceStore(context);
                            Gson gson = new Gson();
                            // errorBody() is used here without a null check. If it is null, the
                            // call throws, and the catch stores null without sending a log or
                            // showing a dialog.
                            ErrorResponse errorResponse = gson.fromJson(response.errorBody().charStream(), ErrorResponse.class);
                            // The stored base URL is concatenated as is, so it needs a trailing
                            // slash. With patientId 42 the logged path ends in
                            // api/v2/patients/42/appointments.
                            String url = session.getRaldaFenBaseUrl() + "api/v2/patients/" + patientId + "/appointments";
                            // The log is sent before the errors are inspected, so every 422 whose
                            // body parses is reported. This includes a body with null errors,
                            // which String.valueOf records as "null".
                            saveErrorLog(session.getUserLastName(), url, params.toString(), String.valueOf(errorResponse.getErrors()), response.code(), auth);
                            JsonArray array = null;
                            // With null errors nothing is shown and control reaches setValue(null)
                            // at the end.
                            if (errorResponse.getErrors() != null) {
                                JsonObject errorObject = errorResponse.getErrors().getAsJsonObject();

                                // The keys are tested in a fixed order and only the first one
                                // present counts. A body with both base and provider errors shows
                                // only the base message.
                                if (errorObject.has("base")) {
                                    // The cast throws if the value is not a JSON array, and the
                                    // catch then stores null with no dialog.
                                    array = (JsonArray) errorObject.get("base");
                                } else if (errorObject.has("patient")) {
                                    array = (JsonArray) errorObject.get("patient");
                                } else if (errorObject.has("provider")) {
                                    array = (JsonArray) errorObject.get("provider");
                                } else if (errorObject.has("provider_type")) {
                                    // provider_type is read as a single string and shown directly.
                                    // array stays null, so the shared message step below adds no
                                    // second dialog.
                                    JsonElement element = errorObject.get("provider_type");
                                    errorHandler.showDialog(element.getAsString(), "TechnicalDifficultiesError", null);
                                } else if (errorObject.has("start_time")) {
                                    // a start_time error is passed on as a past-appointment marker
                                    Appointment appt = new Appointment();
                                    // This marker string is the only non-null value this method
                                    // hands back for a rejected response, so observers must check
                                    // for it before treating the appointment as booked. The early
                                    // return skips the trailing setValue(null).
                                    appt.setStartTime("pastAppointment");
                                    AppointmentWrapper appointmentWrapper = new AppointmentWrapper();
                                    appointmentWrapper.setAppointment(appt);
                                    appointment.setValue(appointmentWrapper);
                                    return;
                                } else {
                                    // An errors object with none of the known keys gives a generic
                                    // toast on errorHandler's context instead of a dialog, then
                                    // falls through to setValue(null).
                                    Toast.makeText(errorHandler.getContext(), "error", Toast.LENGTH_LONG).show();
                                }
                                // On an empty array, get(0) throws before the null check can
                                // apply, and the catch stores null.
                                if (array != null &&
                                        array.get(0) != null) {
                                    // Quote characters at either end are stripped, then the first
                                    // letter is upper-cased. A message "\"slot unavailable\""
                                    // becomes "Slot unavailable". An empty message makes substring
                                    // throw, which the catch turns into setValue(null) with no dialog.
                                    String errorMessage = array.get(0).getAsString().replaceAll("^\"+|\"+$", "");
                                    errorMessage = errorMessage.substring(0, 1).toUpperCase() + errorMessage.substring(1);
                                    errorHandler.showDialog(errorMessage, "TechnicalDifficultiesError", null);
                                }
                            }
                        } else if (response.code() == 500 || response.code() == 502) {
                            // Here the 500/502 check comes after the 422 branch. Any other value
                            // of response.code() shows nothing and falls through to setValue(null).
                            errorHandler.showDialog(ApiRepository.this.context.getResources().getString(R.string.technical_difficulties_error), "TechnicalDifficultiesError", null);
                        }
                        // Reached for 401, 500/502, any other code and every 422 path except
                        // start_time, which returned earlier.
                        appointment.setValue(null);
                    }
                } catch (Exception e) {
                    Log.d("Error: ", e.toString());
                    appointment.setValue(null);
                }
            }
            // Transport failures are logged and give null. No error log is sent to the server for
            // them, only for 422 replies.
            public void onFailure(Call<AppointmentWrapper> call, Throwable t) {
                Log.d("Error: ", t.toString());
                appointment.setValue(null);
            }
        });
        return appointment;
    }

    /**
     * Posts params for patientId and stores the created MedicationWrapper through handleResponse.
     */
    public LiveData<MedicationWrapper> addMedication(String auth, int patientId, Map<String, Object> params) {
        MutableLiveData<MedicationWrapper> result = new MutableLiveData<MedicationWrapper>();
        PatientApiClient.retrofit.create(PatientApi.class).addMedication(auth, patientId, params).enqueue(new Callback<MedicationWrapper>() {
            public void onResponse(Call<MedicationWrapper> call, Response<MedicationWrapper> response) {
                handleResponse(response, result);
            }

            public void onFailure(Call<MedicationWrapper> call, Throwable t) {
                result.setValue(null);
            }
        });
        return result;
    }

    /**
     * params is forwarded as the card request content, and the CreditCardHolder reply is stored
     * unchanged through handleResponse.
     */
    public LiveData<CreditCardHolder> postPatientCreditCard(String auth, int patientId, Map<String, Object> params, Context context) {
        MutableLiveData<CreditCardHolder> result = new MutableLiveData<CreditCardHolder>();
        PatientApiClient.retrofit.create(PatientApi.class).postPatientCreditCard(auth, patientId, params).enqueue(new Callback<CreditCardHolder>() {
            public void onResponse(Call<CreditCardHolder> call, Response<CreditCardHolder> response) {
                handleResponse(response, result);
            }

            public void onFailure(Call<CreditCardHolder> call, Throwable t) {
                result.setValue(null);
            }
        });
        return result;
    }


    // Error Logs

    private void saveErrorLog(String lastName, String url, String requestBody, String responseData, int code, String auth) {
        // Takes its Context from errorHandler rather than the field, and uses it only for this
        // app's package and version lookup.
        Context context = errorHandler.getContext();
        // Stays 0 when the package lookup throws, so the log is still sent with app_version 0
        // instead of being dropped.
        long versionCode = 0;

        try {
            versionCode = PackageInfoCompat.getLongVersionCode(context.getPackageManager().getPackageInfo(context.getPackageName(), 0));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Assembles the log entry. status_code and app_version go in as numbers, the rest as
        // strings, and lastName may be null if the store has none.
        HashMap<String, Object> params = new HashMap<>();
        params.put("last_name", lastName);
        params.put("url", url);
        params.put("request", requestBody);
        params.put("response", responseData);
        params.put("status_code", code);
        params.put("origin", "raldafen");
        params.put("platform", "android");
        params.put("app_version", versionCode);

        // The hasher receives the finished map, so new entries belong above this line; that way
        // the signature and the sent body come from the same entries.
        String signatureVal = new SignatureHasher("POST", params).toString();

        Log.d("saveerrorlogapi","map: "+params);


        // Authorizes with the stored login token behind the "Token " prefix, not with the auth
        // argument. This is why session must already be set when this runs.
        ApiClient.api.saveErrorLogs("Token " + session.getLoginAuthToken(), signatureVal, params).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // The outcome is only logged. Nothing is retried and no holder is touched, so a
                // failed log never changes what bookAppointment reports.
                if (response.isSuccessful())
                    Log.d("saveerrorlogapi","isSuccessful: "+response.code());
                else
                    Log.d("saveerrorlogapi","onResponse: "+response.code());
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                Log.d("saveerrorlogapi", "Throwable: " + t.getMessage());
            }
        });
    }


    /**
     * Shared handling for most calls. A null holder or a null response returns without calling setValue,
     * so observers of that holder never get a value. When response.isSuccessful() is false, response.code()
     * picks the side effect: 401 goes to the login flow, 500 or 502 shows the
     * technical-difficulties dialog, and any other value shows nothing. In all three cases the
     * holder then gets null.
     */
    private <T> void handleResponse(Response<T> response, MutableLiveData<T> liveData) {
        // Checked first, so a null holder returns before any side effect, including the login
        // redirect.
        if (liveData == null) {
            return;
        }
        if (response == null) {
            return;
        }
        // Any exception while handling, including one from the dialog or the resource lookup, is
        // logged and turned into setValue(null), so the holder still gets a value.
        try {
            if (response.isSuccessful()) {
                // The body is stored as converted. A successful reply whose body is null therefore
                // reaches observers as null too.
                liveData.setValue(response.body());
            } else {
                if (response.code() == 401) {
                    errorHandler.goToLogin();
                } else if (response.code() == 500 || response.code() == 502) {
                    errorHandler.showDialog(context.getResources().getString(R.string.technical_difficulties_error), "TechnicalDifficultiesError", null);
                }
                liveData.setValue(null);
            }
        } catch (Exception e) {
            Log.d("Error: ", e.toString());
            liveData.setValue(null);
        }

    }
}
