/*
 * Relays the results of ApiRepository requests to UI observers. The repository is built in the
 * constructor, and one mediator is kept per kind of result, plus one remembered source for patient
 * history. Every load method follows the same path: call the repository, take the LiveData it
 * returns, and attach it to a mediator whose callback passes each emitted value on unchanged
 * through setValue. No method reads, checks or transforms a value. Except in loadPatientHistory,
 * each attached source stays attached for the life of the ViewModel, so repeating a call adds
 * another source instead of replacing the earlier one.
 */
package app.cache.viewmodel;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModel;

import app.health.model.Document;
import app.health.model.DocumentList;
import app.health.model.PatientHistory;
import app.provider.model.AppointmentSession;
import app.provider.model.AppointmentWrapper;
import app.provider.model.PatientResponse;
import d.d.a.g.booking.model.CreditCardHolder;
import d.d.a.g.booking.model.CreditCardResponse;
import d.d.a.g.booking.model.PaymentCharge;
import app.model.pharmacy.Pharmacy;
import app.model.pharmacy.PharmacyResponse;
import app.health.model2.AllergyList;
import app.health.model2.AllergyResponse;
import app.health.model2.AllergyWrapper;
import app.condition.MedicalConditionsResult;
import app.condition.PatientCondition;
import app.medication.MedicationList;
import app.medication.MedicationWrapper;
import app.medication.MedicationsResult;
import app.model.history.procedure.SurgeryNames;
import app.model.history.procedure.SurgeryResult;
import app.model.history.procedure.SurgeryWrapper;
import app.health.profile.PatientHealthProfile;

import java.util.List;
import java.util.Map;

/**
 * Holds one MediatorLiveData per repository result. Each load method asks ApiRepository for a
 * LiveData and attaches it as a source of one mediator, and the UI observes that mediator through
 * a getter. Each loader, field and getter is named after the patient endpoint it calls. A mediator
 * subscribes to its sources only while it has an active observer, so a load started before
 * anything observes the matching getter delivers nothing until an observer attaches.
 */
public class CacheViewModel extends ViewModel {

    /**
     * Built once in the constructor and used by every load method. Nothing in this class skips a
     * repeated request, so each call to a load method asks the repository again.
     */
    private final ApiRepository apiRepository;

    // LiveData for various responses
    private final MediatorLiveData<List<Pharmacy>> pharmacies = new MediatorLiveData<>();
    /**
     * Each mediator starts with no value, so a new observer gets nothing until a source emits.
     * After that, every new observer is handed the last value at once, even one produced for an
     * earlier screen.
     */
    private final MediatorLiveData<PatientResponse> updatedPatient = new MediatorLiveData<>();
    private final MediatorLiveData<MedicationsResult> medicationSearch = new MediatorLiveData<>();
    private final MediatorLiveData<MedicationWrapper> addedMedication = new MediatorLiveData<>();
    private final MediatorLiveData<MedicationList> medicationList = new MediatorLiveData<>();
    /**
     * This and the other JsonElement mediators hold a Gson element tree rather than a model class,
     * so observers must read any fields by name.
     */
    private final MediatorLiveData<com.google.gson.JsonElement> medicationDeletion = new MediatorLiveData<>();
    private final MediatorLiveData<AllergyWrapper> createdAllergy = new MediatorLiveData<>();
    private final MediatorLiveData<AllergyList> allergySearch = new MediatorLiveData<>();
    private final MediatorLiveData<AllergyResponse> patientAllergies = new MediatorLiveData<>();
    private final MediatorLiveData<com.google.gson.JsonElement> allergyDeletion = new MediatorLiveData<>();
    private final MediatorLiveData<PatientCondition> createdCondition = new MediatorLiveData<>();
    private final MediatorLiveData<MedicalConditionsResult> medicalConditions = new MediatorLiveData<>();
    private final MediatorLiveData<com.google.gson.JsonElement> conditionDeletion = new MediatorLiveData<>();
    private final MediatorLiveData<SurgeryNames> surgeryNames = new MediatorLiveData<>();
    private final MediatorLiveData<SurgeryWrapper> createdSurgery = new MediatorLiveData<>();
    private final MediatorLiveData<SurgeryResult> patientSurgeries = new MediatorLiveData<>();
    private final MediatorLiveData<com.google.gson.JsonElement> surgeryDeletion = new MediatorLiveData<>();
    /**
     * Each mediator is fed by exactly one load method. The only exceptions are healthProfile and
     * patientHistory, which are each fed by two.
     */
    private final MediatorLiveData<PaymentCharge> paymentCosts = new MediatorLiveData<>();
    /**
     * Filled only by loadCreditCard. Saving a card through postCreditCard or deleting one through
     * deleteCreditCard does not change this value, so a screen that shows the card must call
     * loadCreditCard again.
     */
    private final MediatorLiveData<CreditCardResponse> creditCard = new MediatorLiveData<>();
    /**
     * Filled only by postCreditCard, separately from creditCard above.
     */
    private final MediatorLiveData<CreditCardHolder> savedCreditCard = new MediatorLiveData<>();
    private final MediatorLiveData<AppointmentWrapper> bookedAppointment = new MediatorLiveData<>();
    private final MediatorLiveData<com.google.gson.JsonElement> creditCardDeletion = new MediatorLiveData<>();
    /**
     * Fed by both postHealthHistory and loadHealthConditions, and exposed by both getSamples and
     * getHealthProfile. Observers cannot tell which request a value came from.
     */
    private final MediatorLiveData<PatientHealthProfile> healthProfile = new MediatorLiveData<>();
    /**
     * Filled only by loadCurrentPharmacy. Search results from searchPharmacies go to the separate
     * pharmacies mediator and never change this value.
     */
    private final MediatorLiveData<PharmacyResponse> currentPharmacy = new MediatorLiveData<>();
    /**
     * Fed by both loadPatientHistory and createPatientHistory, and exposed by both getCounters and
     * getPatientHistory. A value here carries no mark of which request produced it.
     */
    private final MediatorLiveData<PatientHistory> patientHistory = new MediatorLiveData<>();
    /**
     * This is the only source reference the class keeps, and it is set only by loadPatientHistory.
     * It is null until the first such call. Sources attached by createPatientHistory are never
     * stored here, so nothing can detach them.
     */
    private LiveData<PatientHistory> patientHistorySource;
    private final MediatorLiveData<AppointmentSession> appointmentSession = new MediatorLiveData<>();
    private final MediatorLiveData<com.google.gson.JsonElement> appointmentRequest = new MediatorLiveData<>();
    /**
     * appointmentRequest and appointmentRequestUpdate are separate mediators, so an observer of
     * one never sees results from the other method.
     */
    private final MediatorLiveData<com.google.gson.JsonElement> appointmentRequestUpdate = new MediatorLiveData<>();
    private final MediatorLiveData<com.google.gson.JsonElement> phoneNumberUpdate = new MediatorLiveData<>();
    /**
     * phoneNumberUpdate and switchToPhoneResult are likewise separate, even though both methods
     * take an appointment id.
     */
    private final MediatorLiveData<com.google.gson.JsonElement> switchToPhoneResult = new MediatorLiveData<>();
    private final MediatorLiveData<Document> document = new MediatorLiveData<>();
    /**
     * Filled only by loadDocumentList. Loading a single document through loadDocument does not
     * change it.
     */
    private final MediatorLiveData<DocumentList> documentList = new MediatorLiveData<>();
    /**
     * The five PCP mediators are independent. Creating, updating or deleting a PCP refreshes
     * neither pcpProvider nor pcpSearch.
     */
    private final MediatorLiveData<com.google.gson.JsonElement> pcpCreation = new MediatorLiveData<>();
    private final MediatorLiveData<com.google.gson.JsonElement> pcpUpdate = new MediatorLiveData<>();
    private final MediatorLiveData<com.google.gson.JsonElement> pcpDeletion = new MediatorLiveData<>();
    private final MediatorLiveData<com.google.gson.JsonElement> pcpSearch = new MediatorLiveData<>();
    private final MediatorLiveData<com.google.gson.JsonElement> pcpProvider = new MediatorLiveData<>();

    /**
     * Because this constructor takes a Context, the stock ViewModelProvider factories cannot
     * create this class. They look for a no-argument constructor or an Application one, so a
     * custom factory has to supply the Context.
     */
    public CacheViewModel(Context context) {
        // This Context goes only to the repository. loadHealthConditions, postCreditCard and
        // bookAppointment also take their own Context on each call and pass it through.
        apiRepository = new ApiRepository(context);
    }

    // Getter for LiveData of PatientHistory
    public LiveData<PatientHistory> getCounters() { return patientHistory; }

    // Second getter for the same PatientHistory LiveData
    public LiveData<PatientHistory> getPatientHistory() { return patientHistory; }

    // Getter for LiveData of PatientHealthProfile
    public LiveData<PatientHealthProfile> getSamples() { return healthProfile; }

    // Second getter for the same PatientHealthProfile LiveData
    public LiveData<PatientHealthProfile> getHealthProfile() { return healthProfile; }

    // Getter for LiveData of PatientCondition
    public LiveData<PatientCondition> getCreatedCondition() { return createdCondition; }

    // Getter for LiveData of MedicationList
    public LiveData<MedicationList> getMedicationList() { return medicationList; }

    // Getter for LiveData of MedicalConditionsResult
    public LiveData<MedicalConditionsResult> getMedicalConditions() { return medicalConditions; }

    // Getter for LiveData of AppointmentSession
    public LiveData<AppointmentSession> getAppointmentSession() { return appointmentSession; }

    // Getter for LiveData of MedicationsResult
    public LiveData<MedicationsResult> getMedicationSearch() { return medicationSearch; }

    // Getter for LiveData of MedicationWrapper
    public LiveData<MedicationWrapper> getAddedMedication() { return addedMedication; }

    // Getter for LiveData of SurgeryNames
    public LiveData<SurgeryNames> getSurgeryNames() { return surgeryNames; }

    // Getter for LiveData of SurgeryResult
    public LiveData<SurgeryResult> getPatientSurgeries() { return patientSurgeries; }

    // Getter for LiveData of SurgeryWrapper
    public LiveData<SurgeryWrapper> getCreatedSurgery() { return createdSurgery; }

    // Getter for LiveData of AllergyList
    public LiveData<AllergyList> getAllergySearch() { return allergySearch; }

    // Getter for LiveData of AllergyResponse
    public LiveData<AllergyResponse> getPatientAllergies() { return patientAllergies; }

    // Getter for LiveData of JSON (conditionDeletion)
    public LiveData<com.google.gson.JsonElement> getConditionDeletion() { return conditionDeletion; }

    // Getter for LiveData of AllergyWrapper
    public LiveData<AllergyWrapper> getCreatedAllergy() { return createdAllergy; }

    // Getter for LiveData of Document
    public LiveData<Document> getDocument() { return document; }

    // Getter for LiveData of DocumentList
    public LiveData<DocumentList> getDocumentList() { return documentList; }

    // Getter for LiveData of JSON (surgeryDeletion)
    public LiveData<com.google.gson.JsonElement> getSurgeryDeletion() { return surgeryDeletion; }

    // Getter for LiveData of PaymentCharge
    public LiveData<PaymentCharge> getPaymentCosts() { return paymentCosts; }

    // Getter for LiveData of CreditCardResponse (used for credit card list)
    public LiveData<CreditCardResponse> getCreditCard() { return creditCard; }

    // Getter for LiveData of CreditCardHolder (used for credit card creation/editing)
    public LiveData<CreditCardHolder> getSavedCreditCard() { return savedCreditCard; }

    // Getter for LiveData of JSON (creditCardDeletion)
    public LiveData<com.google.gson.JsonElement> getCreditCardDeletion() { return creditCardDeletion; }

    // Getter for LiveData of AppointmentWrapper
    public LiveData<AppointmentWrapper> getBookedAppointment() { return bookedAppointment; }

    // Getter for LiveData of JSON (appointmentRequest)
    public LiveData<com.google.gson.JsonElement> getAppointmentRequest() { return appointmentRequest; }

    // Getter for LiveData of JSON (appointmentRequestUpdate)
    public LiveData<com.google.gson.JsonElement> getAppointmentRequestUpdate() { return appointmentRequestUpdate; }

    // Getter for LiveData of JSON (phoneNumberUpdate)
    public LiveData<com.google.gson.JsonElement> getPhoneNumberUpdate() { return phoneNumberUpdate; }

    // Getter for LiveData of JSON (switchToPhoneResult)
    public LiveData<com.google.gson.JsonElement> getSwitchToPhoneResult() { return switchToPhoneResult; }

    // Getter for LiveData of JSON (pcpUpdate)
    public LiveData<com.google.gson.JsonElement> getPcpUpdate() { return pcpUpdate; }

    // Getter for LiveData of JSON (allergyDeletion)
    public LiveData<com.google.gson.JsonElement> getAllergyDeletion() { return allergyDeletion; }

    // Getter for LiveData of JSON (pcpCreation)
    public LiveData<com.google.gson.JsonElement> getPcpCreation() { return pcpCreation; }

    // Getter for LiveData of JSON (pcpSearch)
    public LiveData<com.google.gson.JsonElement> getPcpSearch() { return pcpSearch; }

    // Getter for LiveData of JSON (pcpDeletion)
    public LiveData<com.google.gson.JsonElement> getPcpDeletion() { return pcpDeletion; }

    // Getter for LiveData of JSON (pcpProvider)
    public LiveData<com.google.gson.JsonElement> getPcpProvider() { return pcpProvider; }

    // Getter for LiveData of JSON (medicationDeletion)
    public LiveData<com.google.gson.JsonElement> getMedicationDeletion() { return medicationDeletion; }

    // Getter for LiveData of PharmacyResponse
    public LiveData<PharmacyResponse> getCurrentPharmacy() { return currentPharmacy; }

    // Getter for LiveData of List<Pharmacy>
    public LiveData<List<Pharmacy>> getPharmacies() { return pharmacies; }

    // Getter for LiveData of PatientResponse
    public LiveData<PatientResponse> getUpdatedPatient() { return updatedPatient; }

    // Methods to load data
    public void loadPatientHistory(String auth, int patientId) {
        // The repository is asked before the previous source is detached, so a new request is made
        // on every call, whether or not anything is observing.
        LiveData<PatientHistory> result = apiRepository.getPatientHistory(auth, patientId);
        // The check skips the first call, when no earlier source exists. On later calls, detaching
        // the old LiveData means any value it emits afterwards never reaches the mediator. For
        // example, with loads A then B, a reply from A that arrives after B is attached is
        // dropped.
        if (patientHistorySource != null) {
            patientHistory.removeSource(patientHistorySource);
        }
        // The field must be updated after the removal above. Assigning it first would overwrite
        // the only handle on the old source, and that source could then never be detached.
        patientHistorySource = result;
        // Each call replaces the source attached by the previous call of this method, so only the
        // latest request's LiveData from here feeds the mediator. Sources from
        // createPatientHistory stay.
        // Observers see whichever emission came last among the attached sources.
        patientHistory.addSource(result, patientHistory::setValue);
    }

    /**
     * The params map is passed to the repository as given and is not read or copied here. Earlier
     * sources are never removed, so after two posts both stay attached, and a late emission from
     * the first post replaces the value from the second.
     */
    public void postHealthHistory(String auth, int patientId, Map<String, Object> params) {
        LiveData<PatientHealthProfile> result = apiRepository.postHealthHistory(auth, patientId, params);
        healthProfile.addSource(result, healthProfile::setValue);
    }

    /**
     * The source attached here is not recorded in patientHistorySource, so a later
     * loadPatientHistory leaves it attached. After one create and two loads, the create source and
     * the newest load source both feed the mediator.
     */
    public void createPatientHistory(String auth, int patientId, Map<String, Object> params) {
        LiveData<PatientHistory> result = apiRepository.createPatientHistory(auth, patientId, params);
        // Also feeds patientHistory, alongside loadPatientHistory.
        patientHistory.addSource(result, patientHistory::setValue);
    }

    /**
     * The per-call Context is passed straight to the repository. A value from here and one from
     * postHealthHistory overwrite each other in whichever order they arrive.
     */
    public void loadHealthConditions(String auth, int patientId, Context context) {
        LiveData<PatientHealthProfile> result = apiRepository.getHealthConditions(auth, patientId, context);
        // Also feeds healthProfile, alongside postHealthHistory.
        healthProfile.addSource(result, healthProfile::setValue);
    }

    public void loadMedicationList(String auth, int patientId) {
        LiveData<MedicationList> result = apiRepository.getMedicationList(auth, patientId);
        // On an active mediator, addSource subscribes with observeForever, which asserts the main
        // thread. Load methods must therefore run on the main thread. The source callbacks also
        // run there, so calling setValue in them is allowed.
        medicationList.addSource(result, medicationList::setValue);
    }

    public void createMedicalCondition(String auth, int patientId, Map<String, Object> params) {
        LiveData<PatientCondition> result = apiRepository.createMedicalCondition(auth, patientId, params);
        // Only createdCondition receives the new condition. medicalConditions is not updated, so a
        // list on screen stays unchanged until loadMedicalConditions is called again.
        createdCondition.addSource(result, createdCondition::setValue);
    }

    public void loadMedicalConditions(String auth, int patientId) {
        LiveData<MedicalConditionsResult> result = apiRepository.getMedicalConditions(auth, patientId);
        medicalConditions.addSource(result, medicalConditions::setValue);
    }

    public void loadAppointmentSession(String auth, int patientId, String postConsultationUrl) {
        // postConsultationUrl is passed through unchanged, and no check is made here.
        LiveData<AppointmentSession> result = apiRepository.getAppointmentSession(auth, patientId, postConsultationUrl);
        appointmentSession.addSource(result, appointmentSession::setValue);
    }

    public void searchMedications(String auth, Map<String, Object> params) {
        LiveData<MedicationsResult> result = apiRepository.searchMedications(auth, params);
        // Every search adds one more source. After searches for "as" and then "asp", a slower
        // reply to "as" arriving last is what observers see.
        medicationSearch.addSource(result, medicationSearch::setValue);
    }

    public void addMedication(String auth, int patientId, Map<String, Object> params) {
        LiveData<MedicationWrapper> result = apiRepository.addMedication(auth, patientId, params);
        // Only addedMedication receives the result, and medicationList keeps its previous value
        // until loadMedicationList runs again.
        addedMedication.addSource(result, addedMedication::setValue);
    }

    public void deletePatientSurgery(String auth, int patientId, int surgeryId) {
        LiveData<com.google.gson.JsonElement> result = apiRepository.deletePatientSurgery(auth, patientId, surgeryId);
        // A deletion reply lands only in surgeryDeletion. patientSurgeries still holds the removed
        // surgery until loadPatientSurgeries is called.
        surgeryDeletion.addSource(result, surgeryDeletion::setValue);
    }

    public void loadSurgeryNames(String auth) {
        LiveData<SurgeryNames> result = apiRepository.getSurgeryNames(auth);
        // This is the one loader that takes only auth and no patient id.
        surgeryNames.addSource(result, surgeryNames::setValue);
    }

    public void loadPatientSurgeries(String auth, int patientId) {
        LiveData<SurgeryResult> result = apiRepository.getPatientSurgeries(auth, patientId);
        patientSurgeries.addSource(result, patientSurgeries::setValue);
    }

    public void updateAppointmentPhoneNumber(String auth, int patientId, int appointmentId, String phoneNumber) {
        LiveData<com.google.gson.JsonElement> result = apiRepository.updateAppointmentPhoneNumber(auth, patientId, appointmentId, phoneNumber);
        // Any value the source emits, null included, is forwarded as is, because setValue accepts
        // null.
        phoneNumberUpdate.addSource(result, phoneNumberUpdate::setValue);
    }

    public void loadCurrentPharmacy(String auth, int patientId) {
        LiveData<PharmacyResponse> result = apiRepository.getCurrentPharmacy(auth, patientId);
        // Calling this again adds a second source. Both then stay attached, and each later
        // emission from either one replaces the current value.
        currentPharmacy.addSource(result, currentPharmacy::setValue);
    }

    public void searchPharmacies(String auth, int patientId, Map<String, Object> params) {
        LiveData<List<Pharmacy>> result = apiRepository.searchPharmacies(auth, patientId, params);
        // Filled only by searchPharmacies and independent of currentPharmacy, so choosing a
        // pharmacy from this list changes nothing here.
        pharmacies.addSource(result, pharmacies::setValue);
    }

    public void updatePatientInfo(String auth, int patientId, Map<String, Object> params) {
        LiveData<PatientResponse> result = apiRepository.updatePatientInfo(auth, patientId, params);
        // The reply goes only to updatedPatient. patientHistory and healthProfile are not updated
        // by this call.
        updatedPatient.addSource(result, updatedPatient::setValue);
    }

    public void loadCreditCard(String auth, int patientId) {
        LiveData<CreditCardResponse> result = apiRepository.getPatientCreditCard(auth, patientId);
        creditCard.addSource(result, creditCard::setValue);
    }

    public void postCreditCard(String auth, int patientId, Map<String, Object> params, Context context) {
        LiveData<CreditCardHolder> result = apiRepository.postPatientCreditCard(auth, patientId, params, context);
        // The Context passed here is separate from the one given to the constructor, and both end
        // up in the repository.
        savedCreditCard.addSource(result, savedCreditCard::setValue);
    }

    public void bookAppointment(String auth, int patientId, Map<String, Object> params, Context context) {
        LiveData<AppointmentWrapper> result = apiRepository.bookAppointment(auth, patientId, params, context);
        // The booking result goes only to bookedAppointment and has no link to appointmentRequest
        // or appointmentSession.
        bookedAppointment.addSource(result, bookedAppointment::setValue);
    }

    public void deleteCreditCard(String auth, int patientId) {
        LiveData<com.google.gson.JsonElement> result = apiRepository.deletePatientCreditCard(auth, patientId);
        // Only the patient id identifies what to delete; no card id is passed. creditCard keeps
        // its last value after the deletion.
        creditCardDeletion.addSource(result, creditCardDeletion::setValue);
    }

    public void checkPaymentCosts(String auth, int patientId, int providerTypeId) {
        LiveData<PaymentCharge> result = apiRepository.checkPaymentCosts(auth, patientId, providerTypeId);
        // providerTypeId is passed through unchanged. Each call adds a source, so earlier cost
        // checks can still emit into paymentCosts.
        paymentCosts.addSource(result, paymentCosts::setValue);
    }

    public void loadPcpProvider(String auth, String providerId) {
        LiveData<com.google.gson.JsonElement> result = apiRepository.getPcpProviderById(auth, providerId);
        // The provider id is a String here, unlike the int ids used by the other methods, and it
        // goes to the repository unchanged.
        pcpProvider.addSource(result, pcpProvider::setValue);
    }

    public void deleteMedicalCondition(String auth, int patientId, int conditionId) {
        LiveData<com.google.gson.JsonElement> result = apiRepository.deleteMedicalCondition(auth, patientId, conditionId);
        // conditionDeletion is updated, but medicalConditions keeps listing the deleted condition
        // until it is reloaded.
        conditionDeletion.addSource(result, conditionDeletion::setValue);
    }

    public void updatePrimaryCarePhysician(String auth, int patientId, int pcpId, Map<String, Map<String, String>> params) {
        LiveData<com.google.gson.JsonElement> result = apiRepository.updatePrimaryCarePhysician(auth, patientId, pcpId, params);
        // The params here are a map of string maps rather than the Map<String, Object> used
        // elsewhere, and they are passed through as given.
        pcpUpdate.addSource(result, pcpUpdate::setValue);
    }

    public void deletePrimaryCarePhysician(String auth, int patientId, int pcpId) {
        LiveData<com.google.gson.JsonElement> result = apiRepository.deletePrimaryCarePhysician(auth, patientId, pcpId);
        // Deletion updates only pcpDeletion. pcpProvider keeps any provider it already holds.
        pcpDeletion.addSource(result, pcpDeletion::setValue);
    }

    public void loadPatientAllergies(String auth, int patientId) {
        LiveData<AllergyResponse> result = apiRepository.getPatientAllergies(auth, patientId);
        // Repeated loads stack sources, and the latest emission among them becomes the value, not
        // necessarily the reply to the latest call.
        patientAllergies.addSource(result, patientAllergies::setValue);
    }

    public void loadDocument(String auth, int patientId, int documentId) {
        LiveData<Document> result = apiRepository.getPatientDocument(auth, patientId, documentId);
        // Sources for different document ids all stay attached. After loading documents 3 and then
        // 5, if the reply for 3 arrives last, observers see document 3.
        document.addSource(result, document::setValue);
    }

    public void createPatientAllergy(String auth, int patientId, Map<String, Object> params) {
        LiveData<AllergyWrapper> result = apiRepository.createPatientAllergy(auth, patientId, params);
        // createdAllergy and patientAllergies are separate, so a new allergy does not show in
        // patientAllergies until loadPatientAllergies runs again.
        createdAllergy.addSource(result, createdAllergy::setValue);
    }

    public void requestAppointment(String auth, int patientId, Map<String, Object> params) {
        LiveData<com.google.gson.JsonElement> result = apiRepository.requestAppointment(auth, patientId, params);
        // The params map is passed to the repository without being read or copied here.
        appointmentRequest.addSource(result, appointmentRequest::setValue);
    }

    public void postPrimaryCarePhysician(String auth, int patientId, Map<String, Map<String, String>> params) {
        LiveData<com.google.gson.JsonElement> result = apiRepository.postPrimaryCarePhysician(auth, patientId, params);
        // pcpCreation only carries the reply. pcpProvider and pcpSearch are not updated with the
        // new physician.
        pcpCreation.addSource(result, pcpCreation::setValue);
    }

    public void updateAppointmentRequest(String auth, int patientId, int appointmentRequestId, String endKeypoint) {
        LiveData<com.google.gson.JsonElement> result = apiRepository.updateAppointmentRequest(auth, patientId, appointmentRequestId, endKeypoint);
        // endKeypoint is passed to the repository unchanged, and this class does not interpret it.
        appointmentRequestUpdate.addSource(result, appointmentRequestUpdate::setValue);
    }

    public void searchAllergies(String auth, Map<String, Object> params) {
        LiveData<AllergyList> result = apiRepository.searchAllergies(auth, params);
        // Like the other searches, each call adds a source that stays attached, so results from an
        // older query can still replace newer ones.
        allergySearch.addSource(result, allergySearch::setValue);
    }

    public void searchPcpProvider(String auth, String query) {
        LiveData<com.google.gson.JsonElement> result = apiRepository.searchPcpProvider(auth, query);
        // The query string is passed as given, and no trimming or empty check happens here.
        pcpSearch.addSource(result, pcpSearch::setValue);
    }

    public void createPatientSurgery(String auth, int patientId, Map<String, Object> params) {
        LiveData<SurgeryWrapper> result = apiRepository.createPatientSurgery(auth, patientId, params);
        // createdSurgery receives only the created surgery, and patientSurgeries is not touched.
        createdSurgery.addSource(result, createdSurgery::setValue);
    }

    public void deleteMedication(String auth, int patientId, int medicationId) {
        LiveData<com.google.gson.JsonElement> result = apiRepository.deleteMedication(auth, patientId, medicationId);
        // medicationDeletion updates alone. medicationList still includes the deleted medication
        // until it is reloaded.
        medicationDeletion.addSource(result, medicationDeletion::setValue);
    }

    public void deletePatientAllergy(String auth, int patientId, int allergyId) {
        LiveData<com.google.gson.JsonElement> result = apiRepository.deletePatientAllergy(auth, patientId, allergyId);
        // allergyDeletion is the only mediator updated by this call.
        allergyDeletion.addSource(result, allergyDeletion::setValue);
    }

    public void loadDocumentList(String auth, int patientId) {
        LiveData<DocumentList> result = apiRepository.getPatientDocumentList(auth, patientId);
        // Each call adds another source to documentList, and none is ever removed.
        documentList.addSource(result , documentList::setValue);
    }

    public void switchToPhone(String auth, int patientId, int appointmentId, String callInNumber) {
        LiveData<com.google.gson.JsonElement> result = apiRepository.switchToPhone(auth, patientId, appointmentId, callInNumber);
        // callInNumber is passed through unchanged, and the reply lands in switchToPhoneResult,
        // not phoneNumberUpdate.
        switchToPhoneResult.addSource(result, switchToPhoneResult::setValue);
    }


}
