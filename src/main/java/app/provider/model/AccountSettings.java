/*
 * Holds an account's configuration as Gson fills it from a JSON object, one private field per
 * annotated key. The class declares no methods, so Gson reflection is what reads and writes these
 * fields; AppointmentDetails nests one under its affiliation key. Boolean and Integer flags are
 * boxed, so a key missing from the JSON leaves null rather than false or 0, giving each flag three
 * states. Fields typed Object or List<Object> accept whatever JSON shape arrives, with no
 * checking.
 */
package app.provider.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class AccountSettings{

	@SerializedName("twilio_video_enabled")
	private Boolean twilioVideoEnabled;

	/**
	 * Object fields take Gson's generic form: a JSON string stays a String, an object becomes a
	 * map, an array becomes a list and a number becomes a Double, so a value of 7 arrives as 7.0.
	 */
	@SerializedName("affiliation_type")
	private Object affiliationType;

	@SerializedName("dtc")
	private Boolean dtc;

	@SerializedName("medicaid")
	private Boolean medicaid;

	/**
	 * Typed Integer rather than Boolean, so the key must carry a JSON number; a JSON true or false
	 * here makes Gson's parse of the whole object fail.
	 */
	@SerializedName("therapy_enabled")
	private Integer therapyEnabled;

	@SerializedName("medicare")
	private Boolean medicare;

	/**
	 * The JSON key ends with a literal question mark, and the annotation must keep it exactly or
	 * the value is never matched and stays null.
	 */
	@SerializedName("is_cci_enabled?")
	private Boolean isCciEnabled;

	@SerializedName("insurance_payer")
	private Object insurancePayer;

	@SerializedName("survey_question_disabled")
	private Boolean surveyQuestionDisabled;

	@SerializedName("pcp_question_disabled")
	private Boolean pcpQuestionDisabled;

	@SerializedName("prime_purchase_enabled")
	private Boolean primePurchaseEnabled;

	@SerializedName("is_health_system")
	private Boolean isHealthSystem;

	@SerializedName("triage_enabled")
	private Boolean triageEnabled;

	@SerializedName("triage_derm_enabled")
	private Boolean triageDermEnabled;

	@SerializedName("disable_managing_pcp")
	private Boolean disableManagingPcp;

	@SerializedName("next_enabled")
	private Boolean nextEnabled;

	@SerializedName("new_sav_enabled")
	private Boolean newSavEnabled;

	@SerializedName("hide_see_a_doctor")
	private Boolean hideSeeADoctor;

	@SerializedName("hide_see_a_doctor_html")
	private Object hideSeeADoctorHtml;

	@SerializedName("hide_contact")
	private Boolean hideContact;

	@SerializedName("live_support_chat_disabled")
	private Boolean liveSupportChatDisabled;

	@SerializedName("skip_eligibility_check")
	private Boolean skipEligibilityCheck;

	@SerializedName("upsert_virtual_account")
	private Boolean upsertVirtualAccount;

	/**
	 * Elements follow the same generic mapping as Object fields, so numbers arrive as Doubles; an
	 * absent key leaves the list null, not empty.
	 */
	@SerializedName("prime_services")
	private List<Object> primeServices;

	@SerializedName("return_from_sso_url")
	private Object returnFromSsoUrl;

	/**
	 * The field name and the JSON key differ; only the annotation string decides which key fills
	 * it, so renaming the field is harmless but editing the string is not.
	 */
	@SerializedName("has_cigna_insurance")
	private Object hasPartnerInsurance;

	@SerializedName("triage_states")
	private List<Object> triageStates;

	@SerializedName("allowed_states")
	private List<Object> allowedStates;

	@SerializedName("dermatology_enabled")
	private Boolean dermatologyEnabled;

	@SerializedName("new_dashboard_enabled")
	private Boolean newDashboardEnabled;

	@SerializedName("description")
	private String description;

	@SerializedName("dtc_insurance_enabled")
	private Boolean dtcInsuranceEnabled;

	/**
	 * A missing key leaves null here, and unboxing that null to an int throws
	 * NullPointerException.
	 */
	@SerializedName("session_timeout_minutes")
	private Integer sessionTimeoutMinutes;

	@SerializedName("dhh_chat_enabled")
	private Boolean dhhChatEnabled;

	@SerializedName("id")
	private Integer id;

	@SerializedName("payment_required")
	private Boolean paymentRequired;

	/**
	 * Expects a JSON array of arrays; each inner array becomes a List<Object>, so [["Terms", 1]]
	 * gives an inner list holding "Terms" and 1.0.
	 */
	@SerializedName("registration_footer_links")
	private List<List<Object>> registrationFooterLinks;

	@SerializedName("video_only")
	private Boolean videoOnly;

	@SerializedName("active")
	private Boolean active;

	@SerializedName("is_ccp")
	private Boolean isCcp;

	@SerializedName("insurance_payer_name")
	private Object insurancePayerName;

	@SerializedName("epic_enabled")
	private Boolean epicEnabled;

	@SerializedName("logo_url")
	private String logoUrl;

	/**
	 * Unlike the other lists here, elements are parsed as UserStatus instances rather than generic
	 * maps.
	 */
	@SerializedName("services")
	private List<UserStatus> services;

	@SerializedName("affiliated_medical_only")
	private Boolean affiliatedMedicalOnly;

	@SerializedName("logo_height")
	private Object logoHeight;

	@SerializedName("affiliated_therapists_only")
	private Boolean affiliatedTherapistsOnly;

	@SerializedName("privacy_policy_text")
	private String privacyPolicyText;

	@SerializedName("affiliated_psychiatrists_only")
	private Boolean affiliatedPsychiatristsOnly;

	@SerializedName("informed_consent_text")
	private String informedConsentText;

	@SerializedName("disallow_membership_card")
	private Boolean disallowMembershipCard;

	@SerializedName("privacy_policy_question")
	private String privacyPolicyQuestion;

	@SerializedName("activation_date")
	private String activationDate;

	@SerializedName("informed_consent_question")
	private String informedConsentQuestion;

	@SerializedName("deactivated_date")
	private Object deactivatedDate;

	@SerializedName("registration_display_name")
	private Object registrationDisplayName;

	@SerializedName("child_affiliations")
	private List<Object> childAffiliations;

	@SerializedName("dependent_registration_disabled")
	private Boolean dependentRegistrationDisabled;

	@SerializedName("business_units")
	private List<Object> businessUnits;

	@SerializedName("affiliated_providers_only_for_agents")
	private Boolean affiliatedProvidersOnlyForAgents;

	@SerializedName("phone_number")
	private String phoneNumber;

	@SerializedName("verify_eligibility")
	private Boolean verifyEligibility;

	@SerializedName("custom_body_footer")
	private Object customBodyFooter;

	@SerializedName("name")
	private String name;

	@SerializedName("video_translation_enabled")
	private Boolean videoTranslationEnabled;

	@SerializedName("pharmacy_disabled")
	private Boolean pharmacyDisabled;

	@SerializedName("verify_policies_read_by_behavioral_patient")
	private Object verifyPoliciesReadByBehavioralPatient;

	@SerializedName("allow_add_family_members")
	private Boolean allowAddFamilyMembers;

	@SerializedName("apple_store_url")
	private String appleStoreUrl;

	@SerializedName("request_appointment_enabled")
	private Boolean requestAppointmentEnabled;

	@SerializedName("google_play_url")
	private String googlePlayUrl;

	@SerializedName("phone_only")
	private Boolean phoneOnly;

	@SerializedName("mobile_app_name")
	private String mobileAppName;

	@SerializedName("breakthrough_enabled")
	private Boolean breakthroughEnabled;

	@SerializedName("vertical")
	private Object vertical;

	@SerializedName("sso_enabled")
	private Boolean ssoEnabled;

	@SerializedName("nurse_only")
	private Boolean nurseOnly;

	@SerializedName("insurance_payer_id")
	private Object insurancePayerId;

	@SerializedName("landing_page_url")
	private Object landingPageUrl;

	@SerializedName("insurance_label")
	private Object insuranceLabel;

	@SerializedName("allow_external_soap")
	private Boolean allowExternalSoap;

	/**
	 * Here too the field name drops part of its JSON key; the annotation string alone controls
	 * matching.
	 */
	@SerializedName("raldafen_connect_enabled")
	private Boolean connectEnabled;

	@SerializedName("sav_acknowledgment_disabled")
	private Boolean savAcknowledgmentDisabled;
}
