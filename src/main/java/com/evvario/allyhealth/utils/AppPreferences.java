/*
 * Wraps one private SharedPreferences file, opened once in the constructor, behind typed getters
 * and setters, plus a separate encrypted store that holds a single secret value. Setters for the
 * plain store write through one shared editor and commit synchronously, so the value is on disk
 * before the setter returns; getters read straight from the same store with a fixed default per
 * key. Structured values such as the provider, profiles, recent searches, calendar events and
 * update-dialog flags are turned into JSON strings with Gson or org.json, so each
 * read-modify-write method loads the whole stored string, changes one entry and writes it all
 * back. The constructor must get a non-null Context, because with null the store, editor and
 * context stay null and any later call throws NullPointerException.
 */
package com.evvario.allyhealth.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evvario.allyhealth.R;

import app.member.model.MemberProfileResponse;
import app.provider.model.InsuranceInfo;
import app.provider.model.PatientProfile;
import app.provider.model.PatientUser;
import d.d.a.g.booking.provider.Provider;

import java.io.IOException;
import java.lang.reflect.Type;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class AppPreferences {

    /**
     * The plain store named "AllyHealth"; stays null when the constructor got a null Context.
     */
    private SharedPreferences prefs;
    /**
     * One editor shared by every setter; each put is followed at once by commit, so no pending
     * edit carries over into another setter's call.
     */
    private SharedPreferences.Editor editor;
    /**
     * Needed only by the encrypted-store methods, which look up the store's file and key name from
     * a string resource.
     */
    private Context context;

    public AppPreferences(Context context) {

        if (context != null) {

            // MODE_PRIVATE limits the file to this app's own user id.
            prefs = context.getSharedPreferences("AllyHealth", Context.MODE_PRIVATE);
            editor = prefs.edit();
            this.context = context;
        }
    }

    // Returns the encrypted preference store, or null if it could not be opened.
    private SharedPreferences getEncryptedPrefs() {

        SharedPreferences sharedPreferences = null;

        try {
            // Gets the alias of an AES-256-GCM master key in the Android keystore, creating the
            // key the first time.
            String masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);

            // The same string resource names both this encrypted file and, in putSecret and
            // getSecret, the key inside it. Key names are encrypted with AES-SIV, which is
            // deterministic, so a lookup by name still finds its entry; values use AES-GCM.
            sharedPreferences = EncryptedSharedPreferences.create(context.getString(R.string.secret_key_name), masterKeyAlias, context,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);

        } catch (GeneralSecurityException | IOException e) {

            // Failures are only logged, so callers get null and must check for it before use.
            Log.d("error", e.getMessage());
        }

        return sharedPreferences;
    }

    public void setBirthday(String birthday) {

        editor.putString("birthday", birthday);
        editor.commit();
    }

    public void setEmail(String email) {

        // Stored lower-cased, so getEmail returns the lower-case form; a null argument throws
        // NullPointerException from toLowerCase.
        editor.putString("email", email.toLowerCase());
        editor.commit();
    }

    public void setUpdateDate(String currentDate) {

        editor.putString("updateDate", currentDate);
        editor.commit();
    }

    public void setUserName(String userName) {

        // Lower-cased like setEmail; a null user name throws NullPointerException.
        editor.putString("userName", userName.toLowerCase());
        editor.commit();
    }

    public void setUserFirstName(String firstName) {

        editor.putString("userFirstName", firstName);
        editor.commit();
    }

    public String getUserFirstName() {

        return prefs.getString("userFirstName", null);
    }

    public void setWalkThrough(boolean walkThroughSeen) {

        editor.putBoolean("walkThrough", walkThroughSeen);
        editor.commit();
    }

    public void setUserFullName(String fullName) {

        editor.putString("userFullName", fullName);
        editor.commit();
    }

    public String getUserFullName() {

        return prefs.getString("userFullName", null);
    }

    public void setUserLastName(String lastName) {

        editor.putString("userLastName", lastName);
        editor.commit();
    }

    public String getUserLastName() {

        return prefs.getString("userLastName", null);
    }

    public void setLoginAuthToken(String loginAuthToken) {

        editor.putString("loginauthtoken", loginAuthToken);
        editor.commit();
    }

    /**
     * Null until a login has stored a token, so callers must handle a missing token.
     */
    public String getLoginAuthToken() {

        return prefs.getString("loginauthtoken", null);
    }

    public String getAppointmentType() {

        // The default here is the string "0", not null; getUserName, getEmail, getProviderName,
        // getPatientGender and getPatientAge use the same "0" default, so an unset value reads as
        // "0".
        return prefs.getString("appointmentType", String.valueOf(0));
    }

    public void setAppointmentType(String appointmentType) {

        editor.putString("appointmentType", appointmentType);
        editor.commit();
    }

    public String getBirthday() {

        // Unlike most string getters, an unset birthday reads as the empty string.
        return prefs.getString("birthday", "");
    }

    public String getUserName() {

        return prefs.getString("userName", String.valueOf(0));
    }

    public String getEmail() {

        return prefs.getString("email", String.valueOf(0));
    }

    public boolean getWalkThrough() {

        return prefs.getBoolean("walkThrough", false);
    }

    public void setCitySelected(String citySelected) {

        editor.putString("citySelected", citySelected);
        editor.commit();
    }

    public void setCheckConsent(boolean checkConsent) {

        editor.putBoolean("check_consent", checkConsent);
        editor.commit();
    }

    public boolean getCheckConsent() {

        return prefs.getBoolean("check_consent", false);
    }

    public void setConsentFirstName(String firstName) {

        editor.putString("consent_first_name", firstName);
        editor.commit();
    }

    public String getConsentFirstName() {

        return prefs.getString("consent_first_name", null);
    }

    public void setConsentLastName(String lastName) {

        editor.putString("consent_last_name", lastName);
        editor.commit();
    }

    public String getConsentLastName() {

        return prefs.getString("consent_last_name", null);
    }

    public void setIsRemember(boolean isRemember) {

        editor.putBoolean("isRemember", isRemember);
        editor.commit();
    }

    public boolean getIsRemember() {

        return prefs.getBoolean("isRemember", false);
    }

    /**
     * Writes the "touchid" key read by getTouchId; setSecureTouch uses its own separate
     * "secureTouch" key.
     */
    public void setSecure(boolean isSecure) {

        editor.putBoolean("touchid", isSecure);
        editor.commit();
    }

    public Provider getPrimaryCarePhysician() {

        Gson gson = new Gson();
        String primaryCarePhysician = prefs.getString("primary_care_physician", null);

        // Null when nothing is stored or the stored string is empty; otherwise Gson rebuilds the
        // Provider from its JSON fields.
        if (primaryCarePhysician == null || primaryCarePhysician.isEmpty())
            return null;
        else
            return gson.fromJson(primaryCarePhysician, Provider.class);
    }

    public void setPrimaryCarePhysician(Provider primaryCarePhysician) {

        Gson gson = new Gson();
        // Gson turns a null argument into the text "null", which getPrimaryCarePhysician parses
        // back to null, so storing null reads as no physician.
        String primaryCarePhysicianString = gson.toJson(primaryCarePhysician);
        editor.putString("primary_care_physician", primaryCarePhysicianString);
        editor.commit();
    }

    public void clearPrimaryCarePhysician() {

        // Removing the key makes getPrimaryCarePhysician return null again.
        editor.remove("primary_care_physician");
        editor.commit();
    }

    public boolean getTouchId() {

        return prefs.getBoolean("touchid", false);
    }

    public void setProviderName(String providerName) {

        editor.putString("provider_name", providerName);
        editor.commit();
    }

    public String getProviderName() {

        return prefs.getString("provider_name", String.valueOf(0));
    }

    public void setProviderTypeId(int providerTypeId) {

        editor.putInt("provider_type_id", providerTypeId);
        editor.commit();
    }

    public int getProviderTypeId() {

        // Zero both when never set and when zero was stored; the two cases cannot be told apart.
        return prefs.getInt("provider_type_id", 0);
    }

    public void setPatientGender(String gender) {

        editor.putString("patientGender", gender);
        editor.commit();
    }

    public String getPatientGender() {

        return prefs.getString("patientGender", String.valueOf(0));
    }

    public void setPatientAge(String age) {

        editor.putString("patientAge", age);
        editor.commit();
    }

    public String getPatientAge() {

        return prefs.getString("patientAge", String.valueOf(0));
    }

    public void setEndPointUrl(String url) {

        editor.putString("endPointURL", url);
        editor.commit();
    }

    public String getEndPointUrl() {

        // Null when never set, so callers that build requests from it must handle null.
        return prefs.getString("endPointURL", null);
    }

    public void setIcyBaseUrl(String url) {

        editor.putString("ICY_base_url", url);
        editor.commit();
    }

    public String getIcyBaseUrl() {

        return prefs.getString("ICY_base_url", null);
    }

    public void setIsIcyRegister(boolean isIcyRegister) {

        editor.putBoolean("is_icy_register", isIcyRegister);
        editor.commit();
    }

    public boolean getIsIcyRegister() {

        return prefs.getBoolean("is_icy_register", false);
    }

    public void setCode(String code) {

        editor.putString("code", code);
        editor.commit();
    }

    /**
     * Keeps a map from an int id to a long event id as one JSON object string. Example: saving id
     * 7 with event 42 over a stored {"3":10} writes an object holding both "3":10 and "7":42;
     * saving id 7 again overwrites its entry.
     */
    public void saveCalendarEvent(int id, long eventId) {

        JSONObject CalendarEvents = parseCalendarEvents(prefs.getString("CalendarEvents", null));

        try {
            // The object starts from the stored "CalendarEvents" string, so earlier ids are kept.
            CalendarEvents.put(Integer.toString(id), eventId);
            editor.putString("CalendarEvents", CalendarEvents.toString());
            editor.commit();
        } catch (JSONException err) {
            // On a JSONException nothing is written and the error is only logged.
            Log.d("Error: ", err.toString());
        }
    }

    // Reads the stored events, or an empty object when none are stored or they cannot be parsed.
    private JSONObject parseCalendarEvents(String savedEvents) {
        // Any exception, including one from a null string when nothing is stored, falls to the
        // catch and yields an empty object.
        try {
            return new JSONObject(savedEvents);
        } catch (Exception err) {
            return new JSONObject();
        }
    }

    /**
     * Returns 0 when nothing is stored, when the id is absent (get throws JSONException), or when
     * the stored value does not parse back as an Integer. Example: with {"7":42} stored, id 7
     * returns 42 and id 8 returns 0.
     */
    public long getCalendarEvent(int id) {

        String savedEvents = prefs.getString("CalendarEvents", null);

        try {
            JSONObject CalendarEvents = new JSONObject(savedEvents);
            if (CalendarEvents.get(Integer.toString(id)) instanceof Integer) {
                return (Integer)CalendarEvents.get(Integer.toString(id));
            }

        } catch (Exception err) {
            Log.d("Error: ", err.toString());
        }

        return 0;
    }

    public void removeCalendarEvent(int id) {

        String savedEvents = prefs.getString("CalendarEvents", null);
        JSONObject jsonObject = parseCalendarEvents(savedEvents);

        // Removing an absent id leaves the object unchanged, but it is still written back.
        jsonObject.remove(Integer.toString(id));

        // With no readable store this writes "{}", replacing whatever unreadable string was there.
        editor.putString("CalendarEvents", jsonObject.toString());
        editor.commit();
    }

    /**
     * Reads the whole map, adds or replaces one provider's entry and writes the whole map back.
     * Gson writes the Integer keys as JSON strings, and the TypeToken turns them back into
     * Integers on the next read.
     */
    public void addRecentSearch(int providerId, List<String> streetAddresses) {

        Gson gson = new Gson();
        String recentSearchesJsonString = prefs.getString("recentSearches", null);

        Type type = new TypeToken<HashMap<Integer, List<String>>>(){}.getType();
        HashMap<Integer, List<String>> recentSearchesJsonObject = gson.fromJson(recentSearchesJsonString, type);

        // Gson returns null for a null string, which is the case before any search has been
        // stored.
        if (recentSearchesJsonObject == null)
            recentSearchesJsonObject = new HashMap<>();

        recentSearchesJsonObject.put(providerId, streetAddresses);

        String recentSearches = gson.toJson(recentSearchesJsonObject);
        editor.putString("recentSearches", recentSearches);
        editor.commit();
    }

    public void removeRecentSearch(int providerId) {

        Gson gson = new Gson();
        String recentSearchesJsonString = prefs.getString("recentSearches", null);

        Type type = new TypeToken<HashMap<Integer, List<String>>>(){}.getType();
        HashMap<Integer, List<String>> recentSearchesJsonObject = gson.fromJson(recentSearchesJsonString, type);

        // Requires that a map has been stored before; with nothing stored, requireNonNull throws
        // NullPointerException. Removing an absent provider id leaves the map unchanged but still
        // rewrites it.
        Objects.requireNonNull(recentSearchesJsonObject).remove(providerId);

        editor.putString("recentSearches", gson.toJson(recentSearchesJsonObject));
        editor.commit();
    }

    public String getRecentSearches() {

        // Returns the raw JSON written by addRecentSearch, for example {"12":["a","b"]} after
        // adding providerId 12 with two entries, or null if none was ever stored.
        return prefs.getString("recentSearches", null);
    }

    public void setNotificationState(boolean isDisabled) {

        // The parameter name marks true as disabled; the flag is stored and read back as given,
        // with default false.
        editor.putBoolean("notificationState", isDisabled);
        editor.commit();
    }

    public boolean getNotificationState() {

        return prefs.getBoolean("notificationState", false);
    }

    public void setWhoseCallingConsultation(String relationship) {

        editor.putString("whoseCallingConsultation", relationship);
        editor.commit();
    }

    public String getWhoseCallingConsultation() {

        return prefs.getString("whoseCallingConsultation", null);
    }

    public String getRaldafenApiToken() {

        return prefs.getString("raldafenApiToken", null);
    }

    public boolean getIsTalkToDoctor() {

        return prefs.getBoolean("is_talk_to_doctor", false);
    }

    public void setIsTalkToDoctor(boolean isTalkToDoctor) {

        editor.putBoolean("is_talk_to_doctor", isTalkToDoctor);
        editor.commit();
    }

    public PatientUser getFamilyMembers() {

        Gson gson = new Gson();
        String userString = prefs.getString("familyMembers", null);
        // Gson maps a null string to null, so this returns null until setFamilyMembers has been
        // called.
        return gson.fromJson(userString, PatientUser.class);
    }

    public void setFamilyMembers(PatientUser patientUser) {

        Gson gson = new Gson();
        String familyMembers = gson.toJson(patientUser);
        editor.putString("familyMembers", familyMembers);
        editor.commit();
    }

    public void setIsPrimarySignup(boolean isPrimarySignup) {

        editor.putBoolean("isPrimarySignup", isPrimarySignup);
        editor.commit();
    }

    public boolean getIsPrimarySignup() {

        return prefs.getBoolean("isPrimarySignup", false);
    }

    public boolean getSecureTouch() {

        return prefs.getBoolean("secureTouch", false);
    }

    public void setSecureTouch(boolean isSecure) {

        editor.putBoolean("secureTouch", isSecure);
        editor.commit();
    }

    public void setPrimaryEmail(String primaryEmail) {

        // Lower-cased like setEmail; a null argument throws NullPointerException.
        editor.putString("primaryEmail", primaryEmail.toLowerCase());
        editor.commit();
    }

    public String getPrimaryEmail() {

        return prefs.getString("primaryEmail", null);
    }

    public void setRaldaFenPtientId(int raldaFenPtientId) {

        editor.putInt("raldaFenPtientID", raldaFenPtientId);
        editor.commit();
    }

    public int getRaldaFenPtientId() {

        return prefs.getInt("raldaFenPtientID", 0);
    }

    public void setRaldaFenToken(String token) {

        editor.putString("raldaFenTOken", token);
        editor.commit();
    }

    public String getRaldaFenToken() {

        return prefs.getString("raldaFenTOken", null);
    }

    public void setRaldaFenId(String raldaFenId) {

        editor.putString("raldaFenId", raldaFenId);
        editor.commit();
    }

    public String getRaldaFenId() {

        return prefs.getString("raldaFenId", null);
    }

    public void setRaldaFenUserId(int raldaFenUserId) {

        editor.putInt("raldaFenUserId", raldaFenUserId);
        editor.commit();
    }

    public void setScriptSaveAuthToken(String token) {

        editor.putString("scriptSaveAuthToken", token);
        editor.commit();
    }

    public String getScriptSaveAuthToken() {

        return prefs.getString("scriptSaveAuthToken", null);
    }

    public void setIsParentLogin(boolean isParentLogin) {

        editor.putBoolean("isParentLogin", isParentLogin);
        editor.commit();
    }

    public boolean getIsParentLogin() {

        return prefs.getBoolean("isParentLogin", false);
    }

    /**
     * The whole object is written as one JSON string and read back in full by
     * getPatientProfileBean.
     */
    public void setPatientProfileBean(PatientProfile patientProfileBean) {

        Gson gson = new Gson();
        String patientProfile = gson.toJson(patientProfileBean);
        editor.putString("patientprofilebean", patientProfile);
        editor.commit();
    }

    public void setSignupBean(MemberProfileResponse signupBean) {

        Gson gson = new Gson();
        String signupBeanString = gson.toJson(signupBean);
        editor.putString("signupbean", signupBeanString);
        editor.commit();
    }

    public PatientProfile getPatientProfileBean() {

        Gson gson = new Gson();
        String patientProfileStr = prefs.getString("patientprofilebean", null);
        // Null until setPatientProfileBean has stored a profile, because Gson returns null for a
        // null string.
        return gson.fromJson(patientProfileStr, PatientProfile.class);
    }

    public MemberProfileResponse getSignupBean() {

        Gson gson = new Gson();
        String signupBeanString = prefs.getString("signupbean", null);
        // Null until setSignupBean has stored a value.
        return gson.fromJson(signupBeanString, MemberProfileResponse.class);
    }

    public void setStepCount(int stepCount) {

        editor.putInt("stepCount", stepCount);
        editor.commit();
    }

    public int getStepCount() {

        return prefs.getInt("stepCount", 0);
    }

    public void setRaldaFenBaseUrl(String url) {

        editor.putString("RaldaFenBaseUrl", url);
        editor.commit();
    }

    public String getRaldaFenBaseUrl() {

        return prefs.getString("RaldaFenBaseUrl", null);
    }

    public void setRaldaFenUcmsBaseUrl(String url) {

        editor.putString("ucmsBaseUrl", url);
        editor.commit();
    }

    public String getUcmsBaseUrl() {

        return prefs.getString("ucmsBaseUrl", null);
    }

    public void setProfileImage(String imageUrl) {

        editor.putString("profile_image", imageUrl);
        editor.commit();
    }

    public String getProfileImage() {

        return prefs.getString("profile_image", null);
    }

    public void setPowerFlexBaseUrl(String url) {

        editor.putString("PowerFlexBaseUrl", url);
        editor.commit();
    }

    public String getPowerFlexBaseUrl() {

        return prefs.getString("PowerFlexBaseUrl", null);
    }

    public void setDrugPricingBaseUrl(String url) {
        editor.putString("DrugPricingBaseUrl", url);
        editor.commit();
    }

    public String getDrugPricingBaseUrl() {
        // Falls back to a built-in URL when no value was set, so unlike the other base URL getters
        // this never returns null unless null was stored.
        return prefs.getString("DrugPricingBaseUrl", "https://api.rxpricing.example/");
    }

    public void setVideoRoomBaseUrl(String url) {
        editor.putString("VideoRoomBaseUrl", url);
        editor.commit();
    }

    public String getVideoRoomBaseUrl() {
        // Also falls back to a built-in URL when nothing was set.
        return prefs.getString("VideoRoomBaseUrl", "https://stage-rest-api.raldafen.com");
    }

    public void setAccountId(String accountId) {

        editor.putString("accountId", accountId);
        editor.commit();
    }

    public String getAccountId() {

        return prefs.getString("accountId", null);
    }

    public void setChiefComplaint(String complaint) {

        editor.putString("chief_complaint", complaint);
        editor.commit();
    }

    public void clearChiefComplaint() {

        editor.remove("chief_complaint");
        editor.commit();
    }

    /**
     * Sets the key under which the update-dialog flags below are read and written.
     */
    public void setVersionCode(int versionCode) {

        editor.putInt("versionCode", versionCode);
        editor.commit();
    }

    public int getVersionCode() {

        return prefs.getInt("versionCode", 0);
    }

    // Visible unless it was explicitly hidden for the current version code.
    public boolean isAppUpdateDialogVisible() {

        Gson gson = new Gson();
        String appUpdateDialogVisibility = prefs.getString("appUpdateDialogVisibility", null);

        Type type = new TypeToken<HashMap<Integer, Boolean>>(){}.getType();
        HashMap<Integer, Boolean> dialogVisibilityJsonObject = gson.fromJson(appUpdateDialogVisibility, type);
        // Short-circuiting matters: when the version is absent, get would return null and unboxing
        // it would throw, so containsKey is checked first. Example: with versionCode 5 and
        // {"5":false} stored this returns false; after setVersionCode(6) it returns true.
        return dialogVisibilityJsonObject == null || !dialogVisibilityJsonObject.containsKey(getVersionCode()) || dialogVisibilityJsonObject.get(getVersionCode());
    }

    /**
     * Records the flag only for the current version code, so setVersionCode must run first for the
     * flag to land on the intended version; entries for other versions are kept.
     */
    public void setAppUpdateDialogVisibility(boolean visibility) {

        Gson gson = new Gson();
        String appUpdateDialogVisibility = prefs.getString("appUpdateDialogVisibility", null);

        Type type = new TypeToken<HashMap<Integer, Boolean>>(){}.getType();
        HashMap<Integer, Boolean> dialogVisibilityJsonObject = gson.fromJson(appUpdateDialogVisibility, type);

        if (dialogVisibilityJsonObject == null)
            dialogVisibilityJsonObject = new HashMap<>();

        // Example: at version 5, hiding stores {"5":false}; after setVersionCode(6) and showing,
        // the map holds both "5":false and "6":true.
        dialogVisibilityJsonObject.put(getVersionCode(), visibility);

        String appUpdateDialogVisibilityString = gson.toJson(dialogVisibilityJsonObject);
        editor.putString("appUpdateDialogVisibility", appUpdateDialogVisibilityString);
        editor.commit();
    }

    public String getVerificationId() {

        return prefs.getString("mVerificationId", null);
    }

    public void setVerificationId(String verificationId) {

        editor.putString("mVerificationId", verificationId);
        editor.commit();
    }

    public String getPhoneNumber() {

        return prefs.getString("phoneNumber", null);
    }

    public void setPhoneNumber(String phoneNumber) {

        editor.putString("phoneNumber", phoneNumber);
        editor.commit();
    }

    public void setFirebaseToken(String token) {

        editor.putString("firebaseToken", token);
        editor.commit();
    }

    public String getFirebaseToken() {

        return prefs.getString("firebaseToken", null);
    }

    public void setDependentRestrict(boolean dependentRestrict) {
        editor.putBoolean("dependent_restrict", dependentRestrict);
        editor.commit();
    }

    public boolean getDependentRestrict() {
        return prefs.getBoolean("dependent_restrict", false);
    }

    public void setBooleanDoctorFilter(boolean filter) {
        editor.putBoolean("booleanDoctorFilter", filter);
        editor.commit();
    }

    public void setWpoCompanyId(Long wpoCompanyId) {
        // A null Long throws NullPointerException when unboxed for putLong.
        editor.putLong("wpo_company_id", wpoCompanyId);
        editor.commit();
    }

    public Long getWpoCompanyId() {
        // Always returns a non-null value, 0 when never set.
        return prefs.getLong("wpo_company_id", 0);
    }

    public void setWpoEmail(String wpoEmail) {
        editor.putString("wpo_email", wpoEmail);
        editor.commit();
    }

    public String getWpoEmail() {
        return prefs.getString("wpo_email", null);
    }

    public void setWpoPhone(String wpoPhone) {
        editor.putString("wpo_phone_", wpoPhone);
        editor.commit();
    }

    /**
     * Writes into the encrypted store, not the plain one, and does nothing if that store could not
     * be opened. apply writes in the background, unlike the commit used by the plain setters.
     */
    public void putSecret(String secret) {

        SharedPreferences sharedPreferences = getEncryptedPrefs();

        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(context.getString(R.string.secret_key_name), secret);
            editor.apply();
        }
    }

    /**
     * Null means the encrypted store could not be opened; an empty string means it opened but no
     * secret was stored.
     */
    public String getSecret() {

        SharedPreferences sharedPreferences = getEncryptedPrefs();

        if (sharedPreferences != null)
            return sharedPreferences.getString(context.getString(R.string.secret_key_name), "");

        return null;
    }

    /**
     * Returns the same values as getSecret: null when the store cannot be opened, empty string
     * when no secret is stored.
     */
    public String getSecretOrNull() {

        SharedPreferences sharedPreferences = getEncryptedPrefs();

        if (sharedPreferences != null)
            return getEncryptedPrefs().getString(context.getString(R.string.secret_key_name), "");

        return null;
    }

    /**
     * Uses the same key as putSecret, so either method replaces the other's value.
     */
    public void putSecretValue(String encodedPassword) {
        if (getEncryptedPrefs() != null) {
            SharedPreferences.Editor editor = getEncryptedPrefs().edit();
            editor.putString(context.getString(R.string.secret_key_name), encodedPassword);
            editor.apply();
        }
    }

    public void setDdnJwtToken(String ddnJwtToken) {
        editor.putString("ddnJwtToken", ddnJwtToken);
        editor.commit();
    }

    public void setPatientPharmacyId(double pharmacyId) {
        // The cast drops any fraction and clamps out-of-range values: 12.9 is stored as 12, and
        // anything above Integer.MAX_VALUE is stored as Integer.MAX_VALUE.
        editor.putInt("PatientPharmacyId", (int) pharmacyId);
        editor.commit();
    }

    public int getPatientPharmacyId() {
        return prefs.getInt("PatientPharmacyId", 0);
    }

    public void setStateCode(String stateCode) {
        editor.putString("stateCode", stateCode);
        editor.commit();
    }

    public String getStateCode() {
        return prefs.getString("stateCode", null);
    }

    public void setLogin(boolean isLogin) {
        editor.putBoolean("login", isLogin);
        editor.commit();
    }

    public void setDevelopmentMode(boolean developmentMode) {
        editor.putBoolean("developmentMode", developmentMode);
        editor.commit();
    }

    public boolean getLogin() {
        return prefs.getBoolean("login", false);
    }

    public void setDoctorServiceEnabled(boolean doctorServiceEnabled) {
        editor.putBoolean("doctorServiceEnabled", doctorServiceEnabled);
        editor.commit();
    }

    public void setGroupNumber(String groupNumber) {
        editor.putString("groupNumber", groupNumber);
        editor.commit();
    }

    public void setSubscription(String subscription) {
        editor.putString("subscription", subscription);
        editor.commit();
    }

    public void setPatientInsurance(InsuranceInfo patientInsurance) {
        Gson gson = new Gson();
        editor.putString("patientInsurance", gson.toJson(patientInsurance));
        editor.commit();
    }

    public void clearPatientInsurance() {
        // Removes the JSON written by setPatientInsurance.
        editor.remove("patientInsurance");
        editor.commit();
    }

    public void setCreditBalance(Double creditBalance) {
        // Stored as a float; a null argument throws NullPointerException.
        editor.putFloat("creditBalance", creditBalance.floatValue());
        editor.commit();
    }
}
