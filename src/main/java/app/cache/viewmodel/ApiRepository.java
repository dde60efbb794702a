package app.cache.viewmodel;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.pm.PackageInfoCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.q;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.o_2;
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

import n.b_2;
import n.d_2;
import n.r;

/**
 * Wraps the patient endpoints. Each public method starts one asynchronous call and returns its
 * holder at once, before any result arrives; the value comes later from a callback. On most
 * failure paths the holder gets o(null), so observers should read null as "no usable result".
 */
public class ApiRepository {
    private final Context context;
    /**
     * Stays null until bookAppointment assigns it. saveErrorLog reads it and is only reached from
     * the branch that assigns it first.
     */
    private PreferenceStore session;
    ErrorDialogManager errorHandler;

    public ApiRepository(Context context) {
        this.context = context;
        // Fetched once here and used by every callback for login redirects, dialogs and toasts.
        errorHandler = ErrorDialogManager.getInstance(context);
    }


    public LiveData<AllergyList> submitForm(String auth, Map<String, Object> allergen) {
        q<AllergyList> allergies = new q<AllergyList>();
        PatientApiClient.retrofit.b(PatientApi.class).submitForm(auth, allergen).K0(new d_2<AllergyList>() {
            @Override
            public void a(b_2<AllergyList> call, r<AllergyList> response) {
                handleResponse(response, allergies);
            }

            @Override
            public void b(b_2<AllergyList> call, Throwable t) {
                allergies.o(null);
            }
        });
        return allergies;
    }

    public LiveData<JsonElement> sendReply(String auth, int patientId, int messageId, String content
    ) {
        q<JsonElement> reply = new q<JsonElement>();
        PatientApiClient.retrofit.b(PatientApi.class).sendReply(auth, patientId, messageId, content).K0(new d_2<JsonElement>() {
            @Override
            public void a(b_2<JsonElement> call, r<JsonElement> response) {
                handleResponse(response, reply);
            }

            @Override
            public void b(b_2<JsonElement> call, Throwable t) {
                reply.o(null);
            }
        });
        return reply;
    }

    public LiveData<JsonElement> getVitals(String auth, int patientId, Map<String, Object> data) {
        q<JsonElement> vitals = new q<JsonElement>();
        PatientApiClient.retrofit.b(PatientApi.class).getVitals(auth, patientId, data).K0(new d_2<JsonElement>() {
            @Override
            public void a(b_2<JsonElement> call, r<JsonElement> response) {
                handleResponse(response, vitals);
            }

            @Override
            public void b(b_2<JsonElement> call, Throwable t) {
                vitals.o(null);
            }
        });
        return vitals;
    }

    public LiveData<PatientHistory> getAllergies(String auth, int patientId, Map<String, Object> data) {
        q<PatientHistory> allergies = new q<PatientHistory>();
        PatientApiClient.retrofit.b(PatientApi.class).getAllergies(auth, patientId, data).K0(new d_2<PatientHistory>() {
            @Override
            public void a(b_2<PatientHistory> call, r<PatientHistory> response) {
                handleResponse(response, allergies);
            }

            @Override
            public void b(b_2<PatientHistory> call, Throwable t) {
                allergies.o(null);
            }
        });
        return allergies;
    }

    public LiveData<PatientHistory> getMedications(String auth, int patientId) {
        q<PatientHistory> medications = new q<PatientHistory>();
        PatientApiClient.retrofit.b(PatientApi.class).getMedications(auth, patientId).K0(new d_2<PatientHistory>() {
            @Override
            public void a(b_2<PatientHistory> call, r<PatientHistory> response) {
                handleResponse(response, medications);
            }

            @Override
            public void b(b_2<PatientHistory> call, Throwable t) {
                medications.o(null);
            }
        });
        return medications;
    }

    public LiveData<PatientHealthProfile> getProviders(String auth, int patientId, Map<String, Object> data) {
        q<PatientHealthProfile> providers = new q<PatientHealthProfile>();
        PatientApiClient.retrofit.b(PatientApi.class).getProviders(auth, patientId, data).K0(new d_2<PatientHealthProfile>() {
            @Override
            public void a(b_2<PatientHealthProfile> call, r<PatientHealthProfile> response) {
                handleResponse(response, providers);
            }

            @Override
            public void b(b_2<PatientHealthProfile> call, Throwable t) {
                providers.o(null);
            }
        });
        return providers;
    }

    public LiveData<JsonElement> getProviderSlots(String auth, int patientId, int itemId) {
        q<JsonElement> slots = new q<JsonElement>();
        PatientApiClient.retrofit.b(PatientApi.class).getProviderSlots(auth, patientId, itemId).K0(new d_2<JsonElement>() {
            @Override
            public void a(b_2<JsonElement> call, r<JsonElement> response) {
                handleResponse(response, slots);
            }

            @Override
            public void b(b_2<JsonElement> call, Throwable t) {
                slots.o(null);
            }
        });
        return slots;
    }

    /**
     * Works like handleResponse, except that for values of response.b() other than 401, 500 and
     * 502 it also reads the error body to build a dialog.
     */
    public LiveData<MedicalConditionsResult> getVisitDetails(String auth, int patientId) {
        q<MedicalConditionsResult> details = new q<MedicalConditionsResult>();
        PatientApiClient.retrofit.b(PatientApi.class).getVisitDetails(auth, patientId).K0(new d_2<MedicalConditionsResult>() {
            @Override
            public void a(b_2<MedicalConditionsResult> call, r<MedicalConditionsResult> response) {
                if (response == null) {
                    return;
                }
                try {
                    if (response.e()) {
                        details.o(response.a());
                    } else {
                        if (response.b() == 401) {
                            errorHandler.goToLogin();
                        } else if (response.b() == 500 ||
                                response.b() == 502) {
                            errorHandler.showDialog(context.getResources().getString(R.string.technical_difficulties_error), "TechnicalDifficultiesError", null);
                        } else {
                            // With no error body nothing is shown and the holder just gets null.
                            // The body is parsed as the same MedicalConditionsResult type, and
                            // element 0 of its errors becomes the dialog text. If any parsing step
                            // throws, the catch logs it and posts null with no dialog.
                            if (response.d() != null) {
                                Gson gson = new Gson();
                                MedicalConditionsResult pr = gson.j(response.d().a(), MedicalConditionsResult.class);
                                JsonArray array = pr.getErrors().a();
                                String errorMessage = array.k(0).e();
                                errorHandler.showDialog(errorMessage, "TechnicalDifficultiesError", null);
                            }
                        }
                        details.o(null);
                    }
                } catch (Exception e) {
                    Log.d("Error: ", e.toString());
                    details.o(null);
                }
            }

            @Override
            public void b(b_2<MedicalConditionsResult> call, Throwable t) {
                details.o(null);
            }
        });
        return details;
    }

    public LiveData<JsonElement> updateAppointment(String auth, int patientId, int itemId, String updateContent) {
        q<JsonElement> appointment = new q<JsonElement>();
        PatientApiClient.retrofit.b(PatientApi.class).updateAppointment(auth, patientId, itemId, updateContent).K0(new d_2<JsonElement>() {
            public void a(b_2<JsonElement> call, r<JsonElement> response) {
                // Inline copy of the handleResponse rules, but without the null-response guard or
                // the catch, so an exception here does not become o(null).
                if (response.e()) {
                    appointment.o(response.a());
                } else {
                    if (response.b() == 401) {
                        errorHandler.goToLogin();
                    } else if (response.b() == 500 || response.b() == 502) {
                        errorHandler.showDialog(context.getResources().getString(R.string.technical_difficulties_error), "TechnicalDifficultiesError", null);
                    }
                    appointment.o(null);
                }
            }

            public void b(b_2<JsonElement> call, Throwable t) {
                appointment.o(null);
            }
        });
        return appointment;
    }

    public LiveData<JsonElement> getCareTeam(String auth, int patientId, int appointmentId) {
        q<JsonElement> careTeam = new q<JsonElement>();
        PatientApiClient.retrofit.b(PatientApi.class).getCareTeam(auth, patientId, appointmentId).K0(new d_2<JsonElement>() {
            @Override
            public void a(b_2<JsonElement> call, r<JsonElement> response) {
                handleResponse(response, careTeam);
            }

            @Override
            public void b(b_2<JsonElement> call, Throwable t) {
                careTeam.o(null);
            }
        });
        return careTeam;
    }

    public LiveData<PatientCondition> getPatientProfile(String auth, int patientId, Map<String, Object> data) {
        q<PatientCondition> manager = new q<PatientCondition>();
        PatientApiClient.retrofit.b(PatientApi.class).getPatientProfile(auth, patientId, data).K0(new d_2<PatientCondition>() {
            @Override
            public void a(b_2<PatientCondition> call, r<PatientCondition> response) {
                handleResponse(response, manager);
            }

            @Override
            public void b(b_2<PatientCondition> call, Throwable t) {
                manager.o(null);
            }
        });
        return manager;
    }

    public LiveData<JsonElement> getPatientAppointments(String auth, int patientId, int appointmentId) {
        q<JsonElement> appointments = new q<JsonElement>();
        PatientApiClient.retrofit.b(PatientApi.class).getPatientAppointments(auth, patientId, appointmentId).K0(new d_2<JsonElement>() {
            @Override
            public void a(b_2<JsonElement> call, r<JsonElement> response) {
                handleResponse(response, appointments);
            }

            @Override
            public void b(b_2<JsonElement> call, Throwable t) {
                appointments.o(null);
            }
        });
        return appointments;
    }

    public LiveData<MedicationList> getPaymentInfo(String auth, int patientId) {
        q<MedicationList> payment = new q<MedicationList>();
        PatientApiClient.retrofit.b(PatientApi.class).getPaymentInfo(auth, patientId).K0(new d_2<MedicationList>() {
            @Override
            public void a(b_2<MedicationList> call, r<MedicationList> response) {
                handleResponse(response, payment);
            }

            @Override
            public void b(b_2<MedicationList> call, Throwable t) {
            }
        });
        return payment;
    }

    public LiveData<PatientResponse> getInsuranceInfo(String auth, int patientId, Map<String, Object> data
    ) {
        q<PatientResponse> pr = new q<PatientResponse>();
        PatientApiClient.retrofit.b(PatientApi.class).getInsuranceInfo(auth, patientId, data).K0(new d_2<PatientResponse>() {
            @Override
            public void a(b_2<PatientResponse> call, r<PatientResponse> response) {
                // A null response returns without a value. Unlike handleResponse, nothing below is
                // wrapped in a catch.
                if (response == null) {
                    return;
                }
                if (response.e()) {
                    pr.o(response.a());
                } else {
                    if (response.b() == 401) {
                        errorHandler.goToLogin();
                    } else if (response.b() == 500 || response.b() == 502) {
                        errorHandler.showDialog(context.getResources().getString(R.string.technical_difficulties_error), "TechnicalDifficultiesError", null);
                    }
                    pr.o(null);
                }
            }

            @Override
            public void b(b_2<PatientResponse> call, Throwable t) {
                Log.d("Error: ", t.toString());
                pr.o(null);
            }
        });
        return pr;
    }

    public LiveData<List<Pharmacy>> searchPharmacies(String auth, int patientId, Map<String, Object> params) {
        q<List<Pharmacy>> pharmacies = new q<List<Pharmacy>>();
        PatientApiClient.retrofit.b(PatientApi.class).searchPharmacies(auth, patientId, params).K0(new d_2<List<Pharmacy>>() {
            @Override
            public void a(b_2<List<Pharmacy>> call, r<List<Pharmacy>> response) {
                if (response.e()) {
                    pharmacies.o(response.a());
                } else {
                    if (response.b() == 401) {
                        errorHandler.goToLogin();
                    } else if (response.b() == 500 || response.b() == 502) {
                        errorHandler.showDialog(context.getResources().getString(R.string.technical_difficulties_error), "TechnicalDifficultiesError", null);
                    }
                    pharmacies.o(null);
                }
            }

            @Override
            public void b(b_2<List<Pharmacy>> call, Throwable t) {
                pharmacies.o(null);
            }
        });
        return pharmacies;
    }

    public LiveData<CreditCardResponse> getPrescriptions(String auth, int patientId) {
        q<CreditCardResponse> prescriptions = new q<CreditCardResponse>();
        PatientApiClient.retrofit.b(PatientApi.class).getPrescriptions(auth, patientId).K0(new d_2<CreditCardResponse>() {
            @Override
            public void a(b_2<CreditCardResponse> call, r<CreditCardResponse> response) {
                handleResponse(response, prescriptions);
            }

            @Override
            public void b(b_2<CreditCardResponse> call, Throwable t) {
                prescriptions.o(null);
            }
        });
        return prescriptions;
    }

    public LiveData<MedicationsResult> getMedicalRecord(String auth, Map<String, Object> data
    ) {
        q<MedicationsResult> medicalRecord = new q<MedicationsResult>();
        PatientApiClient.retrofit.b(PatientApi.class).getMedicalRecord(auth, data).K0(new d_2<MedicationsResult>() {
            @Override
            public void a(b_2<MedicationsResult> call, r<MedicationsResult> response) {
                handleResponse(response, medicalRecord);
            }

            @Override
            public void b(b_2<MedicationsResult> call, Throwable t) {
                medicalRecord.o(null);
            }
        });
        return medicalRecord;
    }

    public LiveData<JsonElement> getLabResults(String auth, String updateParams
    ) {
        q<JsonElement> labResult = new q<JsonElement>();
        PatientApiClient.retrofit.b(PatientApi.class).getLabResults(auth, updateParams).K0(new d_2<JsonElement>() {
            @Override
            public void a(b_2<JsonElement> call, r<JsonElement> response) {
                if (response.e()) {
                    labResult.o(response.a());
                } else {
                    if (response.b() == 401) {
                        errorHandler.goToLogin();
                    } else if (response.b() == 500 || response.b() == 502) {
                        errorHandler.showDialog(context.getResources().getString(R.string.technical_difficulties_error), "TechnicalDifficultiesError", null);
                    }
                    labResult.o(null);
                }
            }

            @Override
            public void b(b_2<JsonElement> call, Throwable t) {
                labResult.o(null);
            }
        });
        return labResult;
    }

    public LiveData<SurgeryWrapper> getAccountDetails(String auth, int patientId, Map<String, Object> data
    ) {
        q<SurgeryWrapper> accountDetails = new q<SurgeryWrapper>();
        PatientApiClient.retrofit.b(PatientApi.class).getAccountDetails(auth, patientId, data).K0(new d_2<SurgeryWrapper>() {
            @Override
            public void a(b_2<SurgeryWrapper> call, r<SurgeryWrapper> response) {
                handleResponse(response, accountDetails);
            }

            @Override
            public void b(b_2<SurgeryWrapper> call, Throwable t) {
                accountDetails.o(null);
            }
        });
        return accountDetails;
    }

    public LiveData<JsonElement> getVisitHistory(String auth, int patientId, int historyId) {
        q<JsonElement> visitHistory = new q<JsonElement>();
        PatientApiClient.retrofit.b(PatientApi.class).getVisitHistory(auth, patientId, historyId).K0(new d_2<JsonElement>() {
            @Override
            public void a(b_2<JsonElement> call, r<JsonElement> response) {
                handleResponse(response, visitHistory);
            }

            @Override
            public void b(b_2<JsonElement> call, Throwable t) {
                visitHistory.o(null);
            }
        });
        return visitHistory;
    }

    public LiveData<SurgeryNames> getConsultNotes(String auth
    ) {
        q<SurgeryNames> surgeryNames = new q<SurgeryNames>();
        PatientApiClient.retrofit.b(PatientApi.class).getConsultNotes(auth).K0(new d_2<SurgeryNames>() {
            @Override
            public void a(b_2<SurgeryNames> call, r<SurgeryNames> response) {
                handleResponse(response, surgeryNames);
            }

            @Override
            public void b(b_2<SurgeryNames> call, Throwable t) {
                surgeryNames.o(null);
            }
        });
        return surgeryNames;
    }

    public LiveData<SurgeryResult> getDocuments(String auth, int patientId
    ) {
        q<SurgeryResult> result = new q<SurgeryResult>();
        PatientApiClient.retrofit.b(PatientApi.class).getDocuments(auth, patientId).K0(new d_2<SurgeryResult>() {
            @Override
            public void a(b_2<SurgeryResult> call, r<SurgeryResult> response) {
                if (response == null) {
                    return;
                }
                try {
                    if (response.e()) {
                        result.o(response.a());
                    } else {
                        if (response.b() == 401) {
                            errorHandler.goToLogin();
                        } else if (response.b() == 500 ||
                                response.b() == 502) {
                            errorHandler.showDialog(context.getResources().getString(R.string.technical_difficulties_error), "TechnicalDifficultiesError", null);
                        } else {
                            // Same rule as in getVisitDetails, with the error body parsed as
                            // SurgeryResult: element 0 of its errors is shown, and any parsing
                            // failure ends in o(null) with no dialog.
                            if (response.d() != null) {
                                Gson gson = new Gson();
                                SurgeryResult pr = gson.j(response.d().a(), SurgeryResult.class);
                                JsonArray array = pr.getErrors().a();
                                String errorMessage = array.k(0).e();
                                errorHandler.showDialog(errorMessage, "TechnicalDifficultiesError", null);
                            }
                        }
                        result.o(null);
                    }
                } catch (Exception e) {
                    Log.d("Error: ", e.toString());
                    result.o(null);
                }
            }

            @Override
            public void b(b_2<SurgeryResult> call, Throwable t) {
                result.o(null);
            }
        });
        return result;
    }

    public LiveData<JsonElement> switchToPhone(String auth, int patientId, int appointmentId, String content) {
        q<JsonElement> consult = new q<JsonElement>();
        // The literal "switch_to_phone" is sent as the fourth argument on every call; callers
        // supply only the appointment and the content.
        PatientApiClient.retrofit.b(PatientApi.class).switchToPhone(auth, patientId, appointmentId, "switch_to_phone", content).K0(new d_2<JsonElement>() {
            public void a(b_2<JsonElement> call, r<JsonElement> response) {
                if (response.e()) {
                    consult.o(response.a());
                } else {
                    if (response.b() == 401) {
                        errorHandler.goToLogin();
                    } else if (response.b() == 500 || response.b() == 502) {
                        errorHandler.showDialog(context.getResources().getString(R.string.technical_difficulties_error), "TechnicalDifficultiesError", null);
                    }
                    consult.o(null);
                }
            }

            public void b(b_2<JsonElement> call, Throwable t) {
                consult.o(null);
            }
        });
        return consult;
    }

    public LiveData<JsonElement> updateSettings(String auth, int patientId, int notificationId, Map<String, Map<String, String>> content) {
        q<JsonElement> settings = new q<JsonElement>();
        PatientApiClient.retrofit.b(PatientApi.class).updateSettings(auth, patientId, notificationId, content).K0(new d_2<JsonElement>() {
            public void a(b_2<JsonElement> call, r<JsonElement> response) {
                if (response.e()) {
                    settings.o(response.a());
                } else {
                    if (response.b() == 401) {
                        errorHandler.goToLogin();
                    } else if (response.b() == 500 || response.b() == 502) {
                        errorHandler.showDialog(context.getResources().getString(R.string.technical_difficulties_error), "TechnicalDifficultiesError", null);
                    }
                    settings.o(null);
                }
            }

            public void b(b_2<JsonElement> call, Throwable t) {
                settings.o(null);
            }
        });
        return settings;
    }

    public LiveData<JsonElement> saveSettings(String auth, int patientId,
                                        Map<String, Map<String, String>> content) {
        q<JsonElement> settings = new q<JsonElement>();
        PatientApiClient.retrofit.b(PatientApi.class).saveSettings(auth, patientId, content).K0(new d_2<JsonElement>() {
            @Override
            public void a(b_2<JsonElement> call, r<JsonElement> response) {
                if (response.e()) {
                    settings.o(response.a());
                } else {
                    if (response.b() == 401) {
                        errorHandler.goToLogin();
                    } else if (response.b() == 500 || response.b() == 502) {
                        errorHandler.showDialog(context.getResources().getString(R.string.technical_difficulties_error), "TechnicalDifficultiesError", null);
                    }
                    settings.o(null);
                }
            }

            @Override
            public void b(b_2<JsonElement> call, Throwable t) {
                settings.o(null);
            }
        });
        return settings;
    }

    public LiveData<AllergyWrapper> getMessages(String auth, int patientId, Map<String, Object> params) {
        q<AllergyWrapper> disp = new q<AllergyWrapper>();
        PatientApiClient.retrofit.b(PatientApi.class).getMessages(auth, patientId, params).K0(new d_2<AllergyWrapper>() {
            public void a(b_2<AllergyWrapper> call, r<AllergyWrapper> response) {
                handleResponse(response, disp);
            }

            public void b(b_2<AllergyWrapper> call, Throwable t) {
            }
        });
        return disp;
    }

    public LiveData<AllergyResponse> getBillingStatement(String auth, int patientId
    ) {
        q<AllergyResponse> pr = new q<AllergyResponse>();
        PatientApiClient.retrofit.b(PatientApi.class).getBillingStatement(auth, patientId).K0(new d_2<AllergyResponse>() {
            @Override
            public void a(b_2<AllergyResponse> call, r<AllergyResponse> response) {
                if (response == null) {
                    return;
                }
                try {
                    if (response.e()) {
                        pr.o(response.a());
                    } else {
                        if (response.b() == 401) {
                            errorHandler.goToLogin();
                        } else if (response.b() == 500 ||
                                response.b() == 502) {
                            errorHandler.showDialog(context.getResources().getString(R.string.technical_difficulties_error), "TechnicalDifficultiesError", null);
                        } else {
                            if (response.d() != null) {
                                Gson gson = new Gson();
                                JsonElement jsonObject = gson.j(response.d().a(), AllergyResponse.class).getErrors();
                                // Only error bodies that pass the "base" check produce a dialog.
                                // All others end with o(null) and nothing shown.
                                if (jsonObject.c().m("base")) {
                                    JsonArray array = jsonObject.a().a();
                                    String errorMessage = array.k(0).e();
                                    errorHandler.showDialog(errorMessage, "TechnicalDifficultiesError", null);
                                }
                            }
                        }
                        pr.o(null);
                    }
                } catch (Exception e) {
                    Log.d("Error: ", e.toString());
                    pr.o(null);
                }
            }

            @Override
            public void b(b_2<AllergyResponse> call, Throwable t) {
                pr.o(null);
            }
        });
        return pr;
    }

    public LiveData<JsonElement> getImmunizations(String auth, int patientId
    ) {
        q<JsonElement> immunizations = new q<JsonElement>();
        PatientApiClient.retrofit.b(PatientApi.class).getImmunizations(auth, patientId).K0(new d_2<JsonElement>() {
            @Override
            public void a(b_2<JsonElement> call, r<JsonElement> response) {
                handleResponse(response, immunizations);
            }

            @Override
            public void b(b_2<JsonElement> call, Throwable t) {
                Log.d("Error: ", t.toString());
                immunizations.o(null);
            }
        });
        return immunizations;
    }

    public LiveData<JsonElement> deleteEntry(String auth, int patientId, int appointmentId) {
        q<JsonElement> delete = new q<JsonElement>();
        PatientApiClient.retrofit.b(PatientApi.class).deleteEntry(auth, patientId, appointmentId).K0(new d_2<JsonElement>() {
            public void a(b_2<JsonElement> call, r<JsonElement> response) {
                if (response.e()) {
                    // On success the response body is not passed on. Observers get
                    // o_2.c("success") instead, and null on any failure.
                    delete.o(o_2.c("success"));
                } else {
                    if (response.b() == 401) {
                        errorHandler.goToLogin();
                    } else if (response.b() == 500 || response.b() == 502) {
                        errorHandler.showDialog(context.getResources().getString(R.string.technical_difficulties_error), "TechnicalDifficultiesError", null);
                    }
                    delete.o(null);
                }
            }

            public void b(b_2<JsonElement> call, Throwable t) {
                delete.o(null);
            }
        });
        return delete;
    }

    public LiveData<JsonElement> verifyCode(String auth, String content
                                 ) {
        q<JsonElement> user = new q<JsonElement>();
        PatientApiClient.retrofit.b(PatientApi.class).verifyCode(auth, content).K0(new d_2<JsonElement>() {
            public void a(b_2<JsonElement> call, r<JsonElement> response) {
                if (response.e()) {
                    user.o(response.a());
                } else {
                    if (response.b() == 401) {
                        errorHandler.goToLogin();
                    } else if (response.b() == 500 || response.b() == 502) {
                        errorHandler.showDialog(context.getResources().getString(R.string.technical_difficulties_error), "TechnicalDifficultiesError", null);
                    }
                    user.o(null);
                }
            }

            public void b(b_2<JsonElement> call, Throwable t) {
                user.o(null);
            }
        });
        return user;
    }

    public LiveData<Document> getFamilyMembers(String auth, int patientId, int memberId) {
        q<Document> members = new q<Document>();
        PatientApiClient.retrofit.b(PatientApi.class).getFamilyMembers(auth, patientId, memberId).K0(new d_2<Document>() {
            public void a(b_2<Document> call, r<Document> response) {
                if (response.e()) {
                    members.o(response.a());
                } else {
                    if (response.b() == 401) {
                        errorHandler.goToLogin();
                    } else if (response.b() == 500 || response.b() == 502) {
                        errorHandler.showDialog(context.getResources().getString(R.string.technical_difficulties_error), "TechnicalDifficultiesError", null);
                    }
                    members.o(null);
                }
            }

            public void b(b_2<Document> call, Throwable t) {
                members.o(null);
            }
        });
        return members;
    }

    public LiveData<DocumentList> getProfileImage(String auth, int patientId) {
        q<DocumentList> disp = new q<DocumentList>();
        PatientApiClient.retrofit.b(PatientApi.class).getProfileImage(auth, patientId).K0(new d_2<DocumentList>() {
            public void a(b_2<DocumentList> call, r<DocumentList> response) {
                if (response.e()) {
                    disp.o(response.a());
                } else {
                    if (response.b() == 401) {
                        errorHandler.goToLogin();
                    } else if (response.b() == 500 || response.b() == 502) {
                        errorHandler.showDialog(context.getResources().getString(R.string.technical_difficulties_error), "TechnicalDifficultiesError", null);
                    }
                    disp.o(null);
                }
            }

            public void b(b_2<DocumentList> call, Throwable t) {
                disp.o(null);
            }
        });
        return disp;
    }

    public LiveData<PatientHealthProfile> getPharmacies(String auth, int patientId, Context context) {
        q<PatientHealthProfile> disp = new q<PatientHealthProfile>();
        PatientApiClient.retrofit.b(PatientApi.class).getPharmacies(auth, patientId).K0(new d_2<PatientHealthProfile>() {
            public void a(b_2<PatientHealthProfile> call, r<PatientHealthProfile> response) {
                handleResponse(response, disp);
            }

            public void b(b_2<PatientHealthProfile> call, Throwable t) {
                disp.o(null);
            }
        });
        return disp;
    }

    public LiveData<PharmacyResponse> getCurrentPharmacy(String auth, int patientId) {
        q<PharmacyResponse> pharmacy = new q<PharmacyResponse>();
        PatientApiClient.retrofit.b(PatientApi.class).getCurrentPharmacy(auth, patientId).K0(new d_2<PharmacyResponse>() {
            public void a(b_2<PharmacyResponse> call, r<PharmacyResponse> response) {
                handleResponse(response, pharmacy);
            }

            public void b(b_2<PharmacyResponse> call, Throwable t) {
                pharmacy.o(null);
            }
        });
        return pharmacy;
    }

    public LiveData<AppointmentSession> getConnectionParams(String auth, int patientId, String base) {
        q<AppointmentSession> sessionParams = new q<AppointmentSession>();
        PatientApiClient.retrofit.b(PatientApi.class).getConnectionParams(auth, patientId, base).K0(new d_2<AppointmentSession>() {
            public void a(b_2<AppointmentSession> call, r<AppointmentSession> response) {
                handleResponse(response, sessionParams);
            }

            public void b(b_2<AppointmentSession> call, Throwable t) {
                sessionParams.o(null);
            }
        });
        return sessionParams;
    }


    public LiveData<PaymentCharge> getEncounters(String auth, int patientId, int finDue) {
        q<PaymentCharge> encounters = new q<PaymentCharge>();
        PatientApiClient.retrofit.b(PatientApi.class).getEncounters(auth, patientId, finDue).K0(new d_2<PaymentCharge>() {
            public void a(b_2<PaymentCharge> call, r<PaymentCharge> response) {
                handleResponse(response, encounters);
            }

            public void b(b_2<PaymentCharge> call, Throwable t) {
                encounters.o(null);
            }
        });
        return encounters;
    }

    /**
     * Books an appointment. Inside the callback the context parameter shadows the field:
     * PreferenceStore is built from the caller's context, while the 500/502 branch names
     * ApiRepository.this.context to reach the repository's own.
     */
    public LiveData<AppointmentWrapper> bookAppointment(String auth, int patientId, Map<String, Object> params, Context context) {
        q<AppointmentWrapper> appointment = new q<AppointmentWrapper>();
        PatientApiClient.retrofit.b(PatientApi.class).bookAppointment(auth, patientId, params).K0(new d_2<AppointmentWrapper>() {
            public void a(b_2<AppointmentWrapper> call, r<AppointmentWrapper> response) {
                if (response == null) {
                    return;
                }
                try {
                    if (response.e()) {
                        // The holder gets the result before the consent flag is cleared. The flag
                        // changes only on this branch.
                        appointment.o(response.a());
                        // Created once and kept in the shared field, so later bookings reuse the
                        // context of the first caller.
                        if (session == null) {
                            session = new PreferenceStore(context);
                        }
                        session.setCheckConsent(false);
                    } else {
                        if (response.b() == 401) {
                            errorHandler.goToLogin();
                        } else if (response.b() == 422) {
                            // validation failure: log the rejected request, then show the first error message
                            session = new PreferenceStore(context);
                            Gson gson = new Gson();
                            ErrorResponse errorResponse = gson.j(response.d().a(), ErrorResponse.class);
                            // saveErrorLog reads session for its token header, so the assignment
                            // above must stay before this call. The URL is rebuilt only for the
                            // log: with patient 42 it is the stored base URL followed by
                            // "api/v2/patients/42/appointments".
                            String URL = session.getRaldaFenBaseUrl() + "api/v2/patients/" + patientId + "/appointments";
                            saveErrorLog(session.getUserLastName(), URL, params.toString(), errorResponse.getErrors().toString(), response.b(), auth);
                            JsonArray array = null;
                            if (errorResponse.getErrors() != null) {
                                JsonObject errorObject = errorResponse.getErrors().c();

                                // Keys are checked in this order and only the first one present is
                                // used: base, patient, provider, provider_type, start_time. The
                                // first three are cast to JsonArray; a value that is not an array
                                // throws, and the catch posts null with no dialog.
                                if (errorObject.m("base")) {
                                    array = (JsonArray) errorObject.l("base");
                                } else if (errorObject.m("patient")) {
                                    array = (JsonArray) errorObject.l("patient");
                                } else if (errorObject.m("provider")) {
                                    array = (JsonArray) errorObject.l("provider");
                                } else if (errorObject.m("provider_type")) {
                                    // provider_type is shown as is, with no quote stripping or
                                    // capitalising. It leaves array null, so the block below adds
                                    // no second dialog.
                                    JsonElement element = errorObject.l("provider_type");
                                    errorHandler.showDialog(element.e(), "TechnicalDifficultiesError", null);
                                } else if (errorObject.m("start_time")) {
                                    // a start_time error is passed on as a past-appointment marker
                                    Appointment appt = new Appointment();
                                    // This marker string is the only non-null value this method
                                    // hands back for a rejected response, so observers must check
                                    // for it before treating the appointment as booked. The early
                                    // return skips the trailing o(null).
                                    appt.setStartTime("pastAppointment");
                                    AppointmentWrapper appointmentWrapper = new AppointmentWrapper();
                                    appointmentWrapper.setAppointment(appt);
                                    appointment.o(appointmentWrapper);
                                    return;
                                } else {
                                    // For an unknown key a generic toast appears and array stays
                                    // null, so no dialog follows.
                                    Toast.makeText(errorHandler.getContext(), "error", Toast.LENGTH_LONG).show();
                                }
                                if (array != null &&
                                        array.k(0) != null) {
                                    // Quote characters at either end are stripped, then the first
                                    // letter is upper-cased. A message "\"slot unavailable\""
                                    // becomes "Slot unavailable". An empty message makes substring
                                    // throw, which the catch turns into o(null) with no dialog.
                                    String errorMessage = array.k(0).e().replaceAll("^\"+|\"+$", "");
                                    errorMessage = errorMessage.substring(0, 1).toUpperCase() + errorMessage.substring(1);
                                    errorHandler.showDialog(errorMessage, "TechnicalDifficultiesError", null);
                                }
                            }
                        } else if (response.b() == 500 || response.b() == 502) {
                            // Here the 500/502 check comes after the 422 branch. Any other value
                            // of response.b() shows nothing and falls through to o(null).
                            errorHandler.showDialog(ApiRepository.this.context.getResources().getString(R.string.technical_difficulties_error), "TechnicalDifficultiesError", null);
                        }
                        // Every rejected response except the start_time case ends here with null,
                        // after any redirect, dialog or toast.
                        appointment.o(null);
                    }
                } catch (Exception e) {
                    Log.d("Error: ", e.toString());
                    appointment.o(null);
                }
            }
            public void b(b_2<AppointmentWrapper> call, Throwable t) {
                Log.d("Error: ", t.toString());
                appointment.o(null);
            }
        });
        return appointment;
    }

    public LiveData<MedicationWrapper> getReferrals(String auth, int patientId, Map<String, Object> params) {
        q<MedicationWrapper> referrals = new q<MedicationWrapper>();
        PatientApiClient.retrofit.b(PatientApi.class).getReferrals(auth, patientId, params).K0(new d_2<MedicationWrapper>() {
            public void a(b_2<MedicationWrapper> call, r<MedicationWrapper> response) {
                handleResponse(response, referrals);
            }

            public void b(b_2<MedicationWrapper> call, Throwable t) {
                referrals.o(null);
            }
        });
        return referrals;
    }

    public LiveData<CreditCardHolder> cancelAppointment(String auth, int patientId, Map<String, Object> params, Context context) {
        q<CreditCardHolder> payment = new q<CreditCardHolder>();
        PatientApiClient.retrofit.b(PatientApi.class).cancelAppointment(auth, patientId, params).K0(new d_2<CreditCardHolder>() {
            public void a(b_2<CreditCardHolder> call, r<CreditCardHolder> response) {
                handleResponse(response, payment);
            }

            public void b(b_2<CreditCardHolder> call, Throwable t) {
                payment.o(null);
            }
        });
        return payment;
    }


    // Error Logs

    private void saveErrorLog(String lastName, String URL, String requestBody, String responseData, int code, String auth) {
        // Sends a diagnostic record for a rejected booking. It returns nothing to the caller, and
        // its outcome is only logged.
        Context context = errorHandler.getContext();
        // Stays 0 if the package lookup throws NameNotFoundException, so a record with app_version
        // 0 means the lookup failed.
        long versionCode = 0;

        try {
            versionCode = PackageInfoCompat.getLongVersionCode(context.getPackageManager().getPackageInfo(context.getPackageName(), 0));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The signature is computed from this map, so every field must be put before
        // SignatureHasher is built. A field added afterwards would be sent but not signed.
        HashMap<String, Object> params = new HashMap<>();
        params.put("last_name", lastName);
        params.put("url", URL);
        params.put("request", requestBody);
        params.put("response", responseData);
        params.put("status_code", code);
        params.put("origin", "raldafen");
        params.put("platform", "android");
        params.put("app_version", versionCode);

        String signatureVal = new SignatureHasher("POST", params).toString();

        Log.d("saveerrorlogapi","map: "+params);


        // The header value is "Token " followed by the stored session token. session must already
        // be set when this runs.
        ApiClient.api.saveErrorLog("Token " + session.getAuthToken(), signatureVal, params).K0(new d_2<Object>() {
            @Override
            public void a(b_2<Object> call, r<Object> response) {
                // Both outcomes are only logged; a failed upload is not retried.
                if (response.e())
                    Log.d("saveerrorlogapi","isSuccessful: "+response.b());
                else
                    Log.d("saveerrorlogapi","onResponse: "+response.b());
            }

            @Override
            public void b(b_2<Object> call, Throwable t) {
                Log.d("saveerrorlogapi", "Throwable: " + t.getMessage());
            }
        });
    }


    /**
     * Shared handling for most calls. A null holder or a null response returns without calling o,
     * so observers of that holder never get a value. When response.e() is false, response.b()
     * picks the side effect: 401 goes to the login flow, 500 or 502 shows the
     * technical-difficulties dialog, and any other value shows nothing. In all three cases the
     * holder then gets null.
     */
    private <T> void handleResponse(r<T> response, q<T> liveData) {
        if (liveData == null) {
            return;
        }
        if (response == null) {
            return;
        }
        // Any exception while handling, including one from the dialog or the resource lookup, is
        // logged and turned into o(null), so the holder still gets a value.
        try {
            if (response.e()) {
                liveData.o(response.a());
            } else {
                if (response.b() == 401) {
                    errorHandler.goToLogin();
                } else if (response.b() == 500 || response.b() == 502) {
                    errorHandler.showDialog(context.getResources().getString(R.string.technical_difficulties_error), "TechnicalDifficultiesError", null);
                }
                liveData.o(null);
            }
        } catch (Exception e) {
            Log.d("Error: ", e.toString());
            liveData.o(null);
        }

    }
}
