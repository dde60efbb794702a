/*
 * Declares the patient backend's REST endpoints for Retrofit; PatientApiClient turns them into a
 * live implementation. Each method takes the raw Authorization header value first, then path ids,
 * query values and, for writes, a Map body that Gson turns into a JSON object. Most methods return
 * Call, which sends nothing until execute or enqueue. The upcoming-appointment and message reads
 * return Observable<Response<T>> through the RxJava adapter instead. Paths with a leading slash
 * resolve from the host root, while paths without one are appended to the base URL's path.
 */
package app.patient;

import com.google.gson.JsonElement;

import d.d.a.g.booking.model.CreditCardHolder;
import d.d.a.g.booking.model.CreditCardResponse;
import d.d.a.g.booking.model.PaymentCharge;
import d.d.a.g.f0.appointment.AvailabilityResponse;
import d.d.a.g.f0.document.DocumentResponse;
import app.health.model.Document;
import app.health.model.DocumentList;
import app.health.model.PatientHistory;
import app.health.model2.AllergyResponse;
import app.health.model2.AllergyList;
import app.health.model2.AllergyWrapper;
import app.health.profile.PatientHealthProfile;
import app.visit.model.AppointmentList;
import app.visit.model.ConsultationWrapper;
import app.provider.model.AppointmentSession;
import app.provider.model.AppointmentWrapper;
import app.provider.model.ChiefComplaintResponse;
import app.provider.model.PatientResponse;
import app.provider.model.ProviderSearchResponse;
import app.model.history.procedure.SurgeryNames;
import app.model.history.procedure.SurgeryResult;
import app.model.history.procedure.SurgeryWrapper;
import app.medication.MedicationList;
import app.medication.MedicationWrapper;
import app.medication.MedicationsResult;
import app.model.pharmacy.Pharmacy;
import app.model.pharmacy.PharmacyResponse;
import app.condition.ClinicalConceptsResult;
import app.condition.MedicalConditionsResult;
import app.condition.PatientCondition;
import app.message.ConversationsResult;
import app.message.MessageWrapper;
import app.message.MessagesResult;
import app.appointment.model.InboxSummary;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;

/**
 * Declaration only; PatientApiClient.patientApi holds the implementation Retrofit generates, and
 * rebuild replaces it.
 */
public interface PatientApi {

    @GET("/api/v2/providers/{provider_id}/profile")
    Call<AvailabilityResponse> getProviderProfile(@Header("Authorization") String authToken, @Path("provider_id") int provider_id, @Query("specific_date") String specific_date, @Query("provider_type") int provider_type);

    /**
     * Relative path, so it is appended to the base URL's path. Both ids are ints, so both are
     * always sent, zero included.
     */
    @GET("api/v2/payments/costs/check")
    Call<PaymentCharge> checkPaymentCosts(@Header("Authorization") String authToken, @Query("patient_id") int patient_id, @Query("provider_type_id") int provider_type_id);

    //===================================================[ FINDING PHARMACIES ]======================================================================
    @GET("api/v1/patients/{patient_id}/pharmacies/current_pharmacy")
    Call<PharmacyResponse> getPharmacyResponse(@Header("Authorization") String authToken, @Path("patient_id") int patient_id);

    /**
     * Gson is built without serializeNulls, so null-valued Map entries are dropped rather than
     * sent as null. The reply is a bare JSON array read into a List.
     */
    @POST("api/v1/patients/{patient_id}/pharmacies/search")
    Call<List<Pharmacy>> searchPharmacy(@Header("Authorization") String authToken, @Path("patient_id") int patient_id, @Body Map<String, Object> body);

    //===================================================[ ALLERGIES ]================================================================================
    @GET("/api/v1/patients/{patient_id}/allergies")
    Call<AllergyResponse> getPatientAllergies(@Header("Authorization") String authToken, @Path("patient_id") int patient_id);

    /**
     * No patient id here; the search filters travel only in the JSON body.
     */
    @POST("api/v1/allergies/search")
    Call<AllergyList> searchAllergies(@Header("Authorization") String authToken, @Body Map<String, Object> body);

    /**
     * Creation uses a v2 path while listing and deleting allergies use v1 paths, so moving one
     * version does not move the others.
     */
    @POST("api/v2/patients/{patient_id}/allergies")
    Call<AllergyWrapper> createPatientAllergy(@Header("Authorization") String authToken, @Path("patient_id") int patient_id, @Body Map<String, Object> body);

    /**
     * The reply is read as a raw JsonElement. For a 204 or 205 status, Retrofit skips conversion
     * and the body is null, so callers must check before reading it.
     */
    @DELETE("/api/v1/patients/{patient_id}/allergies/{allergy_id}")
    Call<JsonElement> deletePatientAllergy(@Header("Authorization") String authToken, @Path("patient_id") int patient_id, @Path("allergy_id") int allergy_id);

    //===================================================[ MEDICATIONS ]==============================================================================
    @GET("/api/v1/patients/{patient_id}/medications")
    Call<MedicationList> getMedicationList(@Header("Authorization") String authToken, @Path("patient_id") int patient_id);

    /**
     * Same body pattern as the allergy search, but on v2 and with a MedicationsResult reply.
     */
    @POST("api/v2/medications/search")
    Call<MedicationsResult> searchMedications(@Header("Authorization") String authToken, @Body Map<String, Object> body);

    /**
     * Posts the Map body to the v2 path and reads the result back inside a MedicationWrapper.
     */
    @POST("api/v2/patients/{patient_id}/medications")
    Call<MedicationWrapper> addMedication(@Header("Authorization") String authToken, @Path("patient_id") int patient_id, @Body Map<String, Object> body);

    /**
     * medication_id is the server's id for the entry. As with the other deletes here, an
     * empty-bodied reply reads as null.
     */
    @DELETE("/api/v1/patients/{patient_id}/medications/{medication_id}")
    Call<JsonElement> deleteMedication(@Header("Authorization") String authToken, @Path("patient_id") int patient_id, @Path("medication_id") int medication_id);

    //===================================================[ APPOINTMENTS ]=============================================================================
    @GET("/api/v2/patients/{patient_id}/appointments/upcoming")
    Observable<Response<AppointmentList>> getScheduledAppointments(@Header("Authorization") String authToken, @Path("patient_id") int patient_id);

    /**
     * cust_appt_id is an int query value, so it is always sent; 0 goes out as cust_appt_id=0.
     */
    @GET("/api/v1/patients/{patient_id}/appointments/consultation_summary")
    Call<ConsultationWrapper> getConsultationSummary(@Header("Authorization") String authToken, @Path("patient_id") int patient_id, @Query("cust_appt_id") int cust_appt_id);

    /**
     * Posts the Map body to the v2 appointments path and reads an AppointmentWrapper back.
     */
    @POST("api/v2/patients/{patient_id}/appointments")
    Call<AppointmentWrapper> createAppointment(@Header("Authorization") String authToken, @Path("patient_id") int patient_id, @Body Map<String, Object> body);

    /**
     * Here the patient id comes after appointments/, unlike the other patient routes, where it
     * follows patients/.
     */
    @POST("/api/v1/patients/appointments/{patient_id}/request_appointment")
    Call<JsonElement> requestAppointment(@Header("Authorization") String authToken, @Path("patient_id") int patient_id, @Body Map<String, Object> body);

    @PUT("/api/v1/patients/{patient_id}/appointments/{appointment_id}/cancel")
    Call<JsonElement> cancelAppointment(@Header("Authorization") String authToken, @Path("patient_id") int patient_id, @Path("appointment_id") int appointment_id);

    /**
     * Also a PUT without a body. Both values travel as query parameters under their literal
     * bracketed names, and a null value is omitted; passing null for the call-in number sends only
     * the update key.
     */
    @PUT("/api/v1/patients/{patient_id}/appointment_status/{appointment_id}")
    Call<JsonElement> updateAppointmentStatus(@Header("Authorization") String authToken, @Path("patient_id") int patient_id, @Path("appointment_id") int appointment_id, @Query("appointment_status[update]") String update, @Query("appointment_status[customer_call_in_number]") String customer_call_in_number);

    /**
     * Same route as cancel without its last segment. Only customer_call_in_number is sent, as a
     * query value on an empty PUT body.
     */
    @PUT("/api/v1/patients/{patient_id}/appointments/{appointment_id}")
    Call<JsonElement> updateAppointmentPhoneNumber(@Header("Authorization") String authToken, @Path("patient_id") int patient_id, @Path("appointment_id") int appointment_id, @Query("customer_call_in_number") String customer_call_in_number);

    //===================================================[ APPOINTMENT REQUEST ]======================================================================
    @POST("/api/v2/patients/{patient_id}/appointment_requests/{appointment_request_id}/{end_keypoint}")
    Call<JsonElement> updateAppointmentRequest(@Header("Authorization") String authToken, @Path("patient_id") int patient_id, @Path("appointment_request_id") int appointment_request_id, @Path("end_keypoint") String end_keypoint);

    //===================================================[ PRE + POST CONSULTATION ]==================================================================
    @GET("/api/v1/appointments/{appointment_id}/connection_params")
    Call<AppointmentSession> getAppointmentSession(@Header("Authorization") String authToken, @Path("appointment_id") int appointment_id, @Query("post_consultation_url") String post_consultation_url);

    //===================================================[ PROVIDER SEARCH ]==========================================================================
    @POST("api/v2/patients/{patient_id}/providers/search")
    Call<ProviderSearchResponse> searchProvider(@Header("Authorization") String authToken, @Path("patient_id") int patient_id, @Body HashMap<String, HashMap<String, Object>> filters, @Query("page") int page, @Query("per_page") int per_page);

    //===================================================[ MESSAGES ]=================================================================================
    @PUT("/api/v2/patients/{patient_id}/conversations/{ConversationID}/mark_as_read")
    Observable<Response<JsonElement>> markMessagesAsRead(@Header("Authorization") String authToken, @Path("patient_id") int patient_id, @Path("ConversationID") int resource_id);

    /**
     * The value passed as user_id fills the {patient_id} segment; the Java parameter name has no
     * effect on the URL.
     */
    @POST("/api/v1/patients/{patient_id}/messages")
    Call<MessageWrapper> createPatientMessage(@Header("Authorization") String authToken, @Path("patient_id") int user_id, @Body Map<String, Object> body);

    /**
     * With the RxJava adapter's create(), the request runs on the subscribing thread when the
     * Observable is subscribed. A non-2xx status arrives in onNext as a Response whose
     * isSuccessful is false, while network and parsing failures reach onError.
     */
    @GET("/api/v1/patients/{patient_id}/messages/system")
    Observable<Response<InboxSummary>> getPatientMessages(@Header("Authorization") String authToken, @Path("patient_id") int patient_id);

    /**
     * A v2 path next to the v1 system messages route. The Observable is cold, so each subscription
     * issues a new request.
     */
    @GET("/api/v2/patients/{patient_id}/messages/conversations")
    Observable<Response<ConversationsResult>> getPatientConversations(@Header("Authorization") String authToken, @Path("patient_id") int patient_id);

    @GET("/api/v2/patients/{UserID}/conversations/{ConversationID}/messages")
    Observable<Response<MessagesResult>> getPatientConversationMessages(@Header("Authorization") String authToken, @Path("UserID") int UserID, @Path("ConversationID") int ConversationID);

    //===================================================[ BEHAVIORAL HISTORY ]=======================================================================
    @GET("/api/v1/patients/{patient_id}/behavioral_histories")
    Call<PatientHistory> getPatientHistory(@Header("Authorization") String authToken, @Path("patient_id") int patient_id);

    /**
     * Same path as getPatientHistory, told apart by POST; user_id fills the {patient_id} segment.
     */
    @POST("/api/v1/patients/{patient_id}/behavioral_histories")
    Call<PatientHistory> createPatientHistory(@Header("Authorization") String authToken, @Path("patient_id") int user_id, @Body Map<String, Object> body);

    //===================================================[ MEDICAL CONDITIONS ]=======================================================================
    @POST("/api/v1/patients/{patient_id}/medical_conditions")
    Call<PatientCondition> createMedicalCondition(@Header("Authorization") String authToken, @Path("patient_id") int patient_id, @Body Map<String, Object> body);

    /**
     * Listing conditions and creating one share this path and differ only by HTTP method.
     */
    @GET("/api/v1/patients/{patient_id}/medical_conditions")
    Call<MedicalConditionsResult> getMedicalConditions(@Header("Authorization") String authToken, @Path("patient_id") int patient_id);

    /**
     * Deletes by the server's condition id; the reply is null for an empty-bodied status such as
     * 204.
     */
    @DELETE("/api/v1/patients/{patient_id}/medical_conditions/{medical_condition_id}")
    Call<JsonElement> deleteMedicalCondition(@Header("Authorization") String authToken, @Path("patient_id") int patient_id, @Path("medical_condition_id") int medical_condition_id);

    /**
     * Not scoped to a patient. query goes out under the literal key search[term], and a null query
     * drops the parameter entirely.
     */
    @GET("/api/v1/clinical_concepts")
    Call<ClinicalConceptsResult> searchClinicalConcepts(@Header("Authorization") String authToken, @Query("search[term]") String query);

    //===================================================[ SURGERIES ]================================================================================
    @GET("/api/v2/surgery_names")
    Call<SurgeryNames> getSurgeryNames(@Header("Authorization") String authToken);

    /**
     * Surgery creation and listing use v2 paths, while deletion uses a v1 path.
     */
    @POST("/api/v2/patients/{patient_id}/surgeries")
    Call<SurgeryWrapper> createPatientSurgery(@Header("Authorization") String authToken, @Path("patient_id") int patient_id, @Body Map<String, Object> body);

    /**
     * Same path as createPatientSurgery, told apart by GET.
     */
    @GET("/api/v2/patients/{patient_id}/surgeries")
    Call<SurgeryResult> getPatientSurgeries(@Header("Authorization") String authToken, @Path("patient_id") int patient_id);

    /**
     * The reply is a raw JsonElement, and it is null when the status carries no body.
     */
    @DELETE("/api/v1/patients/{patient_id}/surgeries/{surgery_id}")
    Call<JsonElement> deletePatientSurgery(@Header("Authorization") String authToken, @Path("patient_id") int patient_id, @Path("surgery_id") int surgery_id);

    // ========================================== PATIENT DOCUMENTS
    @GET("api/v1/patients/{patient_id}/documents")
    Call<DocumentList> getPatientDocumentList(@Header("Authorization") String authToken, @Path("patient_id") int patient_id);

    /**
     * Unlike the relative v1 document reads, this v2 upload path starts with a slash, so it
     * resolves from the host root; the Map body is sent as JSON.
     */
    @POST("/api/v2/patients/{patient_id}/documents")
    Call<DocumentResponse> postPatientDocument(@Header("Authorization") String authToken, @Path("patient_id") int patient_id, @Body Map<String, Object> body);

    /**
     * Relative path that reads one document by id into Document.
     */
    @GET("api/v1/patients/{patient_id}/documents/{document_id}")
    Call<Document> getPatientDocument(@Header("Authorization") String authToken, @Path("patient_id") int patient_id, @Path("document_id") int document_id);

    /**
     * A rooted path, so it and getPatientDocument reach the same base only when the base URL has
     * no path of its own.
     */
    @DELETE("/api/v1/patients/{patient_id}/documents/{document_id}")
    Call<JsonElement> deletePatientDocument(@Header("Authorization") String authToken, @Path("patient_id") int patient_id, @Path("document_id") int document_id);

    //===================================================[ GENERAL SERVICES ]=========================================================================
    @PATCH("api/v2/patients/{patient_id}")
    Call<PatientResponse> updatePatientInfo(@Header("Authorization") String authToken, @Path("patient_id") int patient_id, @Body Map<String, Object> body);

    /**
     * Same relative path as updatePatientInfo, whose PATCH sends only the keys put in its Map
     * body; both read a PatientResponse.
     */
    @GET("api/v2/patients/{patient_id}")
    Call<PatientResponse> getPatient(@Header("Authorization") String authToken, @Path("patient_id") int patient_id);

    /**
     * term goes out as search[term]; unlike searchClinicalConcepts, this path is relative.
     */
    @GET("api/v1/patients/chief_complaints")
    Call<ChiefComplaintResponse> getChiefComplaints(@Header("Authorization") String authToken, @Query("search[term]") String term);

    /**
     * Shares its path with searchPcpProvider, but this one sends its value under the key id.
     */
    @GET("api/v1/health_systems/providers/pcp_search")
    Call<JsonElement> getPcpProviderById(@Header("Authorization") String authToken, @Query("id") String id);

    /**
     * The parameter is named id but goes out as q, e.g. q=cardio.
     */
    @GET("api/v1/health_systems/providers/pcp_search")
    Call<JsonElement> searchPcpProvider(@Header("Authorization") String authToken, @Query("q") String id);

    /**
     * The map of maps is serialized as a JSON object whose values are themselves objects of string
     * fields.
     */
    @POST("api/v1/patients/{patient_id}/evr_primary_care_physician")
    Call<JsonElement> postPrimaryCarePhysician(@Header("Authorization") String authToken, @Path("patient_id") int patient_id, @Body Map<String, Map<String, String>> providerData);

    /**
     * Updates through the v1 singular segment evr_primary_care_physician with the record's int id
     * appended.
     */
    @PUT("api/v1/patients/{patient_id}/evr_primary_care_physician/{id}")
    Call<JsonElement> updatePrimaryCarePhysician(@Header("Authorization") String authToken, @Path("patient_id") int patient_id, @Path("id") int id, @Body Map<String, Map<String, String>> providerData);

    /**
     * Uses the v2 plural segment evr_primary_care_physicians, so this path differs from the create
     * and update routes in more than the version.
     */
    @DELETE("api/v2/patients/{patient_id}/evr_primary_care_physicians/{id}")
    Call<JsonElement> deletePrimaryCarePhysician(@Header("Authorization") String authToken, @Path("patient_id") int patient_id, @Path("id") int id);

    //--------------------------------------------------[ MIXED GENERAL FEATURES ]------------------------------------------------------------------
    @POST("/api/v2/patients/{patient_id}/credit_card")
    Call<CreditCardHolder> postPatientCreditCard(@Header("Authorization") String authToken, @Path("patient_id") int patient_id, @Body Map<String, Object> body);

    /**
     * The card routes carry no card id, so they act on one patient-level credit_card resource; of
     * these routes, only the post path is rooted.
     */
    @GET("api/v1/patients/{patient_id}/credit_card")
    Call<CreditCardResponse> getPatientCreditCard(@Header("Authorization") String authToken, @Path("patient_id") int patient_id);

    /**
     * DELETE with no body; the reply is null for an empty-bodied status.
     */
    @DELETE("api/v1/patients/{patient_id}/credit_card")
    Call<JsonElement> deletePatientCreditCard(@Header("Authorization") String authToken, @Path("patient_id") int patient_id);

    /**
     * Posts to health_history but reads back the same PatientHealthProfile type as
     * getHealthConditions.
     */
    @POST("api/v2/patients/{patient_id}/health_history")
    Call<PatientHealthProfile> postHealthHistory(@Header("Authorization") String authToken, @Path("patient_id") int patient_id, @Body Map<String, Object> body);

    /**
     * Reads from health_conditions, a different path from the one postHealthHistory writes to.
     */
    @GET("api/v2/patients/{patient_id}/health_conditions")
    Call<PatientHealthProfile> getHealthConditions(@Header("Authorization") String authToken, @Path("patient_id") int patient_id);
}
