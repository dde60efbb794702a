/*
 * Maps the full patient profile response onto fields, one per JSON key named in each
 * @SerializedName annotation, covering account flags, contact and address data, insurance, the
 * care team, and several appointment and history lists. Gson fills the fields on decoding and
 * nothing here changes them afterwards, so each getter returns exactly what arrived. Wrapper types
 * such as Boolean and Integer, nested objects and every list start as null and stay null when a
 * key is absent or null, so any value read through a getter may need a null check.
 */
package app.provider.model;

import d.d.a.g.booking.provider.Provider;
import app.visit.model.Appointment;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class PatientProfile {

    /**
     * Fields typed Object accept any JSON shape; under Gson's default handling a JSON object
     * becomes a map, an array becomes a list, a number becomes a Double and text becomes a String.
     */
    @SerializedName("parent_id")
    private Object parentId;
    @SerializedName("magellan")
    private Boolean magellan;
    @SerializedName("plan_id")
    private Integer planId;
    @SerializedName("therapy_enabled")
    private Boolean therapyEnabled;
    @SerializedName("email_confirmed")
    private Boolean emailConfirmed;
    @SerializedName("can_add_family_members")
    private Boolean canAddFamilyMembers;
    @SerializedName("assist_phone_number")
    private String assistPhoneNumber;
    @SerializedName("parent_authorized")
    private Boolean parentAuthorized;
    @SerializedName("is_primary")
    private Boolean isPrimary;
    @SerializedName("primary_name")
    private Object primaryName;
    @SerializedName("available_picture_url")
    private String availablePictureUrl;
    @SerializedName("check_affiliation_group")
    private Boolean checkAffiliationGroup;
    @SerializedName("pharmacy_id")
    private Object pharmacyId;
    @SerializedName("is_authorized")
    private Boolean isAuthorized;
    @SerializedName("is_active")
    private Boolean isActive;
    /**
     * The nested zone object and the numeric usTimeZoneId further down come from separate keys and
     * are filled independently, so one can be present while the other is null.
     */
    @SerializedName("us_time_zone")
    private UsTimeZone usTimeZone;
    @SerializedName("country_id")
    private Integer countryId;
    @SerializedName("behavioral_health_enabled")
    private Boolean behavioralHealthEnabled;
    @SerializedName("health_system_user")
    private Boolean healthSystemUser;
    @SerializedName("dermatology_enabled")
    private Boolean dermatologyEnabled;
    @SerializedName("psychiatry_enabled")
    private Boolean psychiatryEnabled;
    @SerializedName("state_id")
    private Integer stateId;
    @SerializedName("completed_medical_history")
    private Boolean completedMedicalHistory;
    @SerializedName("updated_at")
    private String updatedAt;
    @SerializedName("id")
    private Integer id;
    @SerializedName("hide_family_members")
    private Boolean hideFamilyMembers;
    @SerializedName("fullname")
    private String fullname;
    @SerializedName("hide_billing")
    private Boolean hideBilling;
    @SerializedName("email")
    private String email;
    @SerializedName("mobile_security_pin_uuid")
    private Object mobileSecurityPinUuid;
    @SerializedName("gender")
    private String gender;
    @SerializedName("external_token")
    private String externalToken;
    @SerializedName("age")
    private Integer age;
    @SerializedName("idp_id")
    private String idpId;
    @SerializedName("birthdate")
    private String birthdate;
    @SerializedName("prime_subscription_cost")
    private Object primeSubscriptionCost;
    @SerializedName("affiliation_id")
    private Integer affiliationId;
    @SerializedName("is_dhh")
    private Boolean isDhh;
    @SerializedName("security_id")
    private Object securityId;
    @SerializedName("pubsub_uuid")
    private Object pubsubUuid;
    @SerializedName("answer")
    private Object answer;
    @SerializedName("in_waiting_room")
    private Object inWaitingRoom;
    /**
     * This is d.d.a.g.booking.provider.Provider. AppointmentRequest binds a different class,
     * app.message.Provider.
     */
    @SerializedName("primary_care_physician")
    private Provider primaryCarePhysician;
    @SerializedName("next_appointment_information")
    private String nextAppointmentInformation;
    /**
     * Integer rather than int, so a missing balance is null, and unboxing it into an int throws a
     * NullPointerException.
     */
    @SerializedName("unpaid_balance")
    private Integer unpaidBalance;
    @SerializedName("credit_balance")
    private Object creditBalance;
    @SerializedName("cancel_reason_list")
    private CancelReasons cancelReasonList;
    @SerializedName("user_status_id")
    private Integer userStatusId;
    @SerializedName("unread_message_count")
    private Integer unreadMessageCount;
    @SerializedName("username")
    private String username;
    @SerializedName("chat_history_count")
    private Integer chatHistoryCount;
    @SerializedName("first_name")
    private String firstName;
    @SerializedName("user_status")
    private UserStatus userStatus;
    @SerializedName("last_name")
    private String lastName;
    /**
     * Exposed through getInsurance rather than a getter named after the field, so a search for the
     * key name will not find the accessor.
     */
    @SerializedName("customer_insurance_detail")
    private InsuranceInfo customerInsuranceDetail;
    @SerializedName("address1")
    private String address1;
    @SerializedName("customer_insurance_parent_detail")
    private Object customerInsuranceParentDetail;
    @SerializedName("address2")
    private Object address2;
    @SerializedName("customer_detail")
    private Object customerDetail;
    @SerializedName("city")
    private String city;
    @SerializedName("affiliation")
    private AccountSettings affiliation;
    @SerializedName("zip")
    private String zip;
    @SerializedName("state")
    private StateInfo state;
    @SerializedName("phone")
    private String phone;
    @SerializedName("pharmacy")
    private Object pharmacy;
    @SerializedName("cell")
    private Object cell;
    @SerializedName("emergency_contact_number")
    private Object emergencyContactNumber;
    @SerializedName("us_time_zone_id")
    private Integer usTimeZoneId;
    @SerializedName("language_id")
    private Object languageId;
    @SerializedName("registered_date")
    private String registeredDate;
    @SerializedName("user_vip_flag")
    private Object userVipFlag;
    @SerializedName("customer_benefit_overuse")
    private Object customerBenefitOveruse;
    /**
     * Each list starts as null and keeps that value when its key is absent, while an empty JSON
     * array yields an empty list, so null and empty mean different responses.
     */
    @SerializedName("eligible_members")
    private List<Object> eligibleMembers = null;
    /**
     * Decoded as an array of string arrays: a value such as [["a","b"],["c"]] gives an outer list
     * of size two whose first inner list holds two strings.
     */
    @SerializedName("provider_types")
    private List<List<String>> providerTypes = null;
    @SerializedName("prime_services")
    private List<Object> primeServices = null;
    @SerializedName("family_members")
    private List<PatientUser> familyMembers = null;
    /**
     * The three appointment lists use different element types: upcoming entries bind to the visit
     * package's Appointment, completed ones to AppointmentDetails and requested ones to
     * AppointmentRequest, so code that handles more than one list cannot treat their entries
     * alike.
     */
    @SerializedName("upcoming_appointments")
    private List<Appointment> upcomingAppointments = null;
    @SerializedName("completed_appointments")
    private List<AppointmentDetails> completedAppointments = null;
    @SerializedName("requested_appointments")
    private List<AppointmentRequest> requestedAppointments = null;
    @SerializedName("recent_notes")
    private List<Object> recentNotes = null;
    @SerializedName("suspended_family_members")
    private List<Object> suspendedFamilyMembers = null;
    @SerializedName("recent_activity_histories")
    private List<Object> recentActivityHistories = null;
    @SerializedName("chat_histories")
    private List<Object> chatHistories = null;
    @SerializedName("missed_appointments")
    private List<Object> missedAppointments = null;
    @SerializedName("surescript_prescriptions")
    private List<Object> surescriptPrescriptions = null;

    public String getBirthdate() {
        return birthdate;
    }

    public List<AppointmentDetails> getCompletedAppointments() {
        return completedAppointments;
    }

    public List<PatientUser> getFamilyMembers() {
        return familyMembers;
    }

    /**
     * Returns whatever JSON value arrived. Under Gson's default Object handling, a balance sent as
     * 12 comes back as a Double holding 12.0, so callers must test the type before casting.
     */
    public Object getCreditBalance() {
        return creditBalance;
    }

    public String getEmail() {
        return email;
    }

    public InsuranceInfo getInsurance() {
        return customerInsuranceDetail;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getGender() {
        return gender;
    }

    public Integer getId() {
        return id;
    }

    public String getLastName() {
        return lastName;
    }

    /**
     * The pharmacy and its id are both untyped, so the same type checks apply as for the credit
     * balance.
     */
    public Object getPharmacy() {
        return pharmacy;
    }

    public Object getPharmacyId() {
        return pharmacyId;
    }

    public String getPhone() {
        return phone;
    }

    public Provider getPrimaryCarePhysician() {
        return primaryCarePhysician;
    }

    public List<List<String>> getProviderTypes() {
        return providerTypes;
    }

    /**
     * The list elements are the same AppointmentRequest objects whose selected flag can be set, so
     * marking one here changes it for every holder of this list.
     */
    public List<AppointmentRequest> getRequestedAppointments() {
        return requestedAppointments;
    }

    public StateInfo getState() {
        return state;
    }

    /**
     * May be null when the key is missing; check it before comparing it with or adding it to an
     * int.
     */
    public Integer getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public List<Appointment> getUpcomingAppointments() {
        return upcomingAppointments;
    }
}
