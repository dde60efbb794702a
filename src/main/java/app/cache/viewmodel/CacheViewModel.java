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
 * a getter. Loader, field and getter names are paired by the code below, not by their wording, so
 * the loader comments name where each result goes. A mediator subscribes to its sources only while
 * it has an active observer, so a load started before anything observes the matching getter
 * delivers nothing until an observer attaches.
 */
public class CacheViewModel extends ViewModel {

    private final ApiRepository apiRepository;

    // LiveData for various responses
    private final MediatorLiveData<List<Pharmacy>> items = new MediatorLiveData<>();
    private final MediatorLiveData<PatientResponse> detail = new MediatorLiveData<>();
    private final MediatorLiveData<MedicationsResult> summary = new MediatorLiveData<>();
    private final MediatorLiveData<MedicationWrapper> statistics = new MediatorLiveData<>();
    private final MediatorLiveData<MedicationList> info = new MediatorLiveData<>();
    private final MediatorLiveData<com.google.gson.JsonElement> settings = new MediatorLiveData<>();
    private final MediatorLiveData<AllergyWrapper> rates = new MediatorLiveData<>();
    private final MediatorLiveData<AllergyList> catalog = new MediatorLiveData<>();
    private final MediatorLiveData<AllergyResponse> tags = new MediatorLiveData<>();
    private final MediatorLiveData<com.google.gson.JsonElement> attributes = new MediatorLiveData<>();
    private final MediatorLiveData<PatientCondition> ratings = new MediatorLiveData<>();
    private final MediatorLiveData<MedicalConditionsResult> reviews = new MediatorLiveData<>();
    private final MediatorLiveData<com.google.gson.JsonElement> history = new MediatorLiveData<>();
    private final MediatorLiveData<SurgeryNames> notes = new MediatorLiveData<>();
    private final MediatorLiveData<SurgeryWrapper> annotations = new MediatorLiveData<>();
    private final MediatorLiveData<SurgeryResult> comments = new MediatorLiveData<>();
    private final MediatorLiveData<com.google.gson.JsonElement> favorites = new MediatorLiveData<>();
    private final MediatorLiveData<PaymentCharge> rankings = new MediatorLiveData<>();
    private final MediatorLiveData<CreditCardResponse> fragments = new MediatorLiveData<>();
    private final MediatorLiveData<CreditCardHolder> drafts = new MediatorLiveData<>();
    private final MediatorLiveData<AppointmentWrapper> cards = new MediatorLiveData<>();
    private final MediatorLiveData<com.google.gson.JsonElement> profiles = new MediatorLiveData<>();
    /**
     * Fed by both loadSampleDetails and loadSamples, and exposed by both getSamples and
     * getHealthProfile. Observers cannot tell which request a value came from.
     */
    private final MediatorLiveData<PatientHealthProfile> samples = new MediatorLiveData<>();
    private final MediatorLiveData<PharmacyResponse> repository = new MediatorLiveData<>();
    /**
     * Fed by both loadCountersByKey and loadCounters, and exposed by both getCounters and
     * getPatientHistory. A value here carries no mark of which request produced it.
     */
    private final MediatorLiveData<PatientHistory> counters = new MediatorLiveData<>();
    private LiveData<PatientHistory> countersByKeySource;
    private final MediatorLiveData<AppointmentSession> results = new MediatorLiveData<>();
    private final MediatorLiveData<com.google.gson.JsonElement> lists = new MediatorLiveData<>();
    private final MediatorLiveData<com.google.gson.JsonElement> groups = new MediatorLiveData<>();
    private final MediatorLiveData<com.google.gson.JsonElement> features = new MediatorLiveData<>();
    private final MediatorLiveData<com.google.gson.JsonElement> archives = new MediatorLiveData<>();
    private final MediatorLiveData<Document> maps = new MediatorLiveData<>();
    private final MediatorLiveData<DocumentList> links = new MediatorLiveData<>();
    private final MediatorLiveData<com.google.gson.JsonElement> images = new MediatorLiveData<>();
    private final MediatorLiveData<com.google.gson.JsonElement> trails = new MediatorLiveData<>();
    private final MediatorLiveData<com.google.gson.JsonElement> badges = new MediatorLiveData<>();
    private final MediatorLiveData<com.google.gson.JsonElement> slugs = new MediatorLiveData<>();
    private final MediatorLiveData<com.google.gson.JsonElement> bookmarks = new MediatorLiveData<>();

    /**
     * The default ViewModelProvider factory cannot call a constructor that takes a Context, so
     * instances need a factory that supplies one.
     */
    public CacheViewModel(Context context) {
        apiRepository = new ApiRepository(context);
    }

    // Getter for LiveData of PatientHistory
    public LiveData<PatientHistory> getCounters() { return counters; }

    // Second getter for the same PatientHistory LiveData
    public LiveData<PatientHistory> getPatientHistory() { return counters; }

    // Getter for LiveData of PatientHealthProfile
    public LiveData<PatientHealthProfile> getSamples() { return samples; }

    // Second getter for the same PatientHealthProfile LiveData
    public LiveData<PatientHealthProfile> getHealthProfile() { return samples; }

    // Getter for LiveData of PatientCondition
    public LiveData<PatientCondition> getRatings() { return ratings; }

    // Getter for LiveData of MedicationList
    public LiveData<MedicationList> getCounters2() { return info; }

    // Getter for LiveData of MedicalConditionsResult
    public LiveData<MedicalConditionsResult> getReviews() { return reviews; }

    // Getter for LiveData of AppointmentSession
    public LiveData<AppointmentSession> getResults() { return results; }

    // Getter for LiveData of MedicationsResult
    public LiveData<MedicationsResult> getSummary() { return summary; }

    // Getter for LiveData of MedicationWrapper
    public LiveData<MedicationWrapper> getStatistics() { return statistics; }

    // Getter for LiveData of SurgeryNames
    public LiveData<SurgeryNames> getNotes() { return notes; }

    // Getter for LiveData of SurgeryResult
    public LiveData<SurgeryResult> getBadges() { return comments; }

    // Getter for LiveData of SurgeryWrapper
    public LiveData<SurgeryWrapper> getAnnotations() { return annotations; }

    // Getter for LiveData of AllergyList
    public LiveData<AllergyList> getCatalog() { return catalog; }

    // Getter for LiveData of AllergyResponse
    public LiveData<AllergyResponse> getHistory() { return tags; }

    // Getter for LiveData of JSON (history)
    public LiveData<com.google.gson.JsonElement> getHistoryData() { return history; }

    // Getter for LiveData of AllergyWrapper
    public LiveData<AllergyWrapper> getRates() { return rates; }

    // Getter for LiveData of Document
    public LiveData<Document> getMaps() { return maps; }

    // Getter for LiveData of DocumentList
    public LiveData<DocumentList> getLinks() { return links; }

    // Getter for LiveData of JSON (favorites)
    public LiveData<com.google.gson.JsonElement> getFavorites() { return favorites; }

    // Getter for LiveData of PaymentCharge
    public LiveData<PaymentCharge> getDrafts() { return rankings; }

    // Getter for LiveData of CreditCardResponse (used for credit card list)
    public LiveData<CreditCardResponse> getFragments() { return fragments; }

    // Getter for LiveData of CreditCardHolder (used for credit card creation/editing)
    public LiveData<CreditCardHolder> getProfiles() { return drafts; }

    // Getter for LiveData of JSON (profiles)
    public LiveData<com.google.gson.JsonElement> getProfilesData() { return profiles; }

    // Getter for LiveData of AppointmentWrapper
    public LiveData<AppointmentWrapper> getCards() { return cards; }

    // Getter for LiveData of JSON (lists)
    public LiveData<com.google.gson.JsonElement> getComments() { return lists; }

    // Getter for LiveData of JSON (groups)
    public LiveData<com.google.gson.JsonElement> getGroups() { return groups; }

    // Getter for LiveData of JSON (features)
    public LiveData<com.google.gson.JsonElement> getFeatures() { return features; }

    // Getter for LiveData of JSON (archives)
    public LiveData<com.google.gson.JsonElement> getArchives() { return archives; }

    // Getter for LiveData of JSON (trails)
    public LiveData<com.google.gson.JsonElement> getTrails() { return trails; }

    // Getter for LiveData of JSON (attributes)
    public LiveData<com.google.gson.JsonElement> getAttributes() { return attributes; }

    // Getter for LiveData of JSON (images)
    public LiveData<com.google.gson.JsonElement> getTags() { return images; }

    // Getter for LiveData of JSON (slugs)
    public LiveData<com.google.gson.JsonElement> getSlugs() { return slugs; }

    // Getter for LiveData of JSON (badges)
    public LiveData<com.google.gson.JsonElement> getBadgesData() { return badges; }

    // Getter for LiveData of JSON (bookmarks)
    public LiveData<com.google.gson.JsonElement> getBookmarks() { return bookmarks; }

    // Getter for LiveData of JSON (settings)
    public LiveData<com.google.gson.JsonElement> getSettings() { return settings; }

    // Getter for LiveData of PharmacyResponse
    public LiveData<PharmacyResponse> getRepositoryLinks() { return repository; }

    // Getter for LiveData of List<Pharmacy>
    public LiveData<List<Pharmacy>> getItems() { return items; }

    // Getter for LiveData of PatientResponse
    public LiveData<PatientResponse> getDetail() { return detail; }

    // Methods to load data
    public void loadCountersByKey(String key, int type) {
        LiveData<PatientHistory> countersResult = apiRepository.getMedications(key, type);
        if (countersByKeySource != null) {
            counters.removeSource(countersByKeySource);
        }
        countersByKeySource = countersResult;
        // Each call replaces the source attached by the previous call of this method, so only the
        // latest request's LiveData from here feeds the mediator. Sources from loadCounters stay.
        // Observers see whichever emission came last among the attached sources.
        counters.addSource(countersResult, counters::setValue);
    }

    public void loadSampleDetails(String key, int type, Map<String, Object> params) {
        LiveData<PatientHealthProfile> samplesResult = apiRepository.getProviders(key, type, params);
        samples.addSource(samplesResult, samples::setValue);
    }

    public void loadCounters(String key, int type, Map<String, Object> params) {
        LiveData<PatientHistory> countersResult = apiRepository.getAllergies(key, type, params);
        // Also feeds counters, alongside loadCountersByKey.
        counters.addSource(countersResult, counters::setValue);
    }

    public void loadSamples(String key, int type, Context context) {
        LiveData<PatientHealthProfile> samplesResult = apiRepository.getPharmacies(key, type, context);
        // Also feeds samples, alongside loadSampleDetails.
        samples.addSource(samplesResult, samples::setValue);
    }

    public void loadInfo(String key, int type) {
        LiveData<MedicationList> counters2Result = apiRepository.getPaymentInfo(key, type);
        // The result reaches observers through getCounters2, not getCounters.
        info.addSource(counters2Result, info::setValue);
    }

    public void loadRatings(String key, int type, Map<String, Object> params) {
        LiveData<PatientCondition> ratingsResult = apiRepository.getPatientProfile(key, type, params);
        ratings.addSource(ratingsResult, ratings::setValue);
    }

    public void loadReviews(String key, int type) {
        LiveData<MedicalConditionsResult> reviewsResult = apiRepository.getVisitDetails(key, type);
        reviews.addSource(reviewsResult, reviews::setValue);
    }

    public void loadArchives(String key, int type, String param) {
        LiveData<AppointmentSession> resultsResult = apiRepository.getConnectionParams(key, type, param);
        // Fills results, read through getResults. The archives field is fed only by
        // loadSwitchToPhone.
        results.addSource(resultsResult, results::setValue);
    }

    public void loadFeatures(String key, Map<String, Object> params) {
        LiveData<MedicationsResult> summaryResult = apiRepository.getMedicalRecord(key, params);
        // Fills summary, read through getSummary. The features field is fed by loadRecords.
        summary.addSource(summaryResult, summary::setValue);
    }

    public void loadTrails(String key, int type, Map<String, Object> params) {
        LiveData<MedicationWrapper> statisticsResult = apiRepository.getReferrals(key, type, params);
        // Fills statistics, read through getStatistics. The trails field is fed by
        // loadUpdateSettings.
        statistics.addSource(statisticsResult, statistics::setValue);
    }

    public void loadNotes(String key, int type, int param) {
        LiveData<com.google.gson.JsonElement> favoritesResult = apiRepository.getVisitHistory(key, type, param);
        // Fills favorites, read through getFavorites. The notes field is fed by loadSlugs.
        favorites.addSource(favoritesResult, favorites::setValue);
    }

    public void loadSlugs(String key) {
        LiveData<SurgeryNames> notesResult = apiRepository.getConsultNotes(key);
        // Fills notes, read through getNotes. The slugs field is fed by loadAccountDetails.
        notes.addSource(notesResult, notes::setValue);
    }

    public void loadBadges(String key, int type) {
        LiveData<SurgeryResult> commentsResult = apiRepository.getDocuments(key, type);
        // Fills comments, which getBadges exposes. getBadgesData reads badges, which loadImages
        // feeds.
        comments.addSource(commentsResult, comments::setValue);
    }

    public void loadRecords(String key, int type, int param, String param2) {
        LiveData<com.google.gson.JsonElement> featuresResult = apiRepository.updateAppointment(key, type, param, param2);
        features.addSource(featuresResult, features::setValue);
    }

    public void loadRepositoryLinks(String key, int type) {
        LiveData<PharmacyResponse> repositoryResult = apiRepository.getCurrentPharmacy(key, type);
        repository.addSource(repositoryResult, repository::setValue);
    }

    public void loadItems(String key, int type, Map<String, Object> params) {
        LiveData<List<Pharmacy>> pharmacies = apiRepository.searchPharmacies(key, type, params);
        items.addSource(pharmacies, items::setValue);
    }

    public void loadDetail(String key, int type, Map<String, Object> params) {
        LiveData<PatientResponse> patientResponseLiveDataImport = apiRepository.getInsuranceInfo(key, type, params);
        detail.addSource(patientResponseLiveDataImport, detail::setValue);
    }

    public void loadFragments(String key, int type) {
        LiveData<CreditCardResponse> fragmentsResult = apiRepository.getPrescriptions(key, type);
        fragments.addSource(fragmentsResult, fragments::setValue);
    }

    public void loadDrafts(String key, int type, Map<String, Object> params, Context context) {
        LiveData<CreditCardHolder> draftsResult = apiRepository.cancelAppointment(key, type, params, context);
        // Fills drafts, which getProfiles exposes. getDrafts reads rankings instead.
        drafts.addSource(draftsResult, drafts::setValue);
    }

    public void loadCards(String key, int type, Map<String, Object> params, Context context) {
        LiveData<AppointmentWrapper> cardsResult = apiRepository.bookAppointment(key, type, params, context);
        cards.addSource(cardsResult, cards::setValue);
    }

    public void loadProfiles(String key, int type) {
        LiveData<com.google.gson.JsonElement> profilesResult = apiRepository.getImmunizations(key, type);
        profiles.addSource(profilesResult, profiles::setValue);
    }

    public void loadRankings(String key, int type, int param) {
        LiveData<PaymentCharge> rankingsResult = apiRepository.getEncounters(key, type, param);
        // Fills rankings, which getDrafts exposes.
        rankings.addSource(rankingsResult, rankings::setValue);
    }

    public void loadRankingsByName(String key, String code) {
        LiveData<com.google.gson.JsonElement> rankingsResult = apiRepository.verifyCode(key, code);
        // Fills bookmarks, read through getBookmarks. It does not touch rankings, despite the
        // local's name.
        bookmarks.addSource(rankingsResult, bookmarks::setValue);
    }

    public void loadBookmarks(String key, int type, int param) {
        LiveData<com.google.gson.JsonElement> bookmarksResult = apiRepository.getProviderSlots(key, type, param);
        // Fills history, read through getHistoryData. The bookmarks field is fed by
        // loadRankingsByName.
        history.addSource(bookmarksResult, history::setValue);
    }

    public void loadUpdateSettings(String key, int type, int param, Map<String, Map<String, String>> params) {
        LiveData<com.google.gson.JsonElement> updateSettingsResult = apiRepository.updateSettings(key, type, param, params);
        // Fills trails, read through getTrails.
        trails.addSource(updateSettingsResult, trails::setValue);
    }

    public void loadImages(String key, int type, int param) {
        LiveData<com.google.gson.JsonElement> imagesResult = apiRepository.deleteEntry(key, type, param);
        // Fills badges, read through getBadgesData. The images field is fed by loadGroupItems.
        badges.addSource(imagesResult, badges::setValue);
    }

    public void loadHistory(String key, int type) {
        LiveData<AllergyResponse> historyResult = apiRepository.getBillingStatement(key, type);
        // Fills tags, which getHistory exposes. The history field is fed by loadBookmarks.
        tags.addSource(historyResult, tags::setValue);
    }

    public void loadLists(String key, int type, int param) {
        LiveData<Document> listsResult = apiRepository.getFamilyMembers(key, type, param);
        // Fills maps, read through getMaps. The lists field is fed by loadGroups.
        maps.addSource(listsResult, maps::setValue);
    }

    public void loadMaps(String key, int type, Map<String, Object> params) {
        LiveData<AllergyWrapper> mapsResult = apiRepository.getMessages(key, type, params);
        // Fills rates, read through getRates.
        rates.addSource(mapsResult, rates::setValue);
    }

    public void loadGroups(String key, int type, Map<String, Object> params) {
        LiveData<com.google.gson.JsonElement> groupsResult = apiRepository.getVitals(key, type, params);
        // Fills lists, which getComments exposes.
        lists.addSource(groupsResult, lists::setValue);
    }

    public void loadGroupItems(String key, int type, Map<String, Map<String, String>> params) {
        LiveData<com.google.gson.JsonElement> groupItemsResult = apiRepository.saveSettings(key, type, params);
        // Fills images, which getTags exposes.
        images.addSource(groupItemsResult, images::setValue);
    }

    public void loadFavorites(String key, int type, int param, String param2) {
        LiveData<com.google.gson.JsonElement> favoritesResult = apiRepository.sendReply(key, type, param, param2);
        // Fills groups, read through getGroups.
        groups.addSource(favoritesResult, groups::setValue);
    }

    public void loadTags(String key, Map<String, Object> params) {
        LiveData<AllergyList> tagsResult = apiRepository.submitForm(key, params);
        // Fills catalog, read through getCatalog. The tags field is fed by loadHistory.
        catalog.addSource(tagsResult, catalog::setValue);
    }

    public void loadAccountDetails(String key, String code) {
        LiveData<com.google.gson.JsonElement> accountDetailsResult = apiRepository.getLabResults(key, code);
        // Fills slugs, read through getSlugs.
        slugs.addSource(accountDetailsResult, slugs::setValue);
    }

    public void loadAnnotations(String key, int type, Map<String, Object> params) {
        LiveData<SurgeryWrapper> annotationsResult = apiRepository.getAccountDetails(key, type, params);
        annotations.addSource(annotationsResult, annotations::setValue);
    }

    public void loadSettings(String key, int type, int param) {
        LiveData<com.google.gson.JsonElement> settingsResult = apiRepository.getPatientAppointments(key, type, param);
        settings.addSource(settingsResult, settings::setValue);
    }

    public void loadAttributes(String key, int type, int param) {
        LiveData<com.google.gson.JsonElement> attributesResult = apiRepository.getCareTeam(key, type, param);
        attributes.addSource(attributesResult, attributes::setValue);
    }

    public void loadProfileImage(String key, int type) {
        LiveData<DocumentList> profileImage = apiRepository.getProfileImage(key, type);
        // Fills links, read through getLinks.
        links.addSource(profileImage , links::setValue);
    }

    public void loadSwitchToPhone(String key, int type, int param, String param2) {
        LiveData<com.google.gson.JsonElement> switchToPhone = apiRepository.switchToPhone(key, type, param, param2);
        // Fills archives, read through getArchives.
        archives.addSource(switchToPhone, archives::setValue);
    }


}
