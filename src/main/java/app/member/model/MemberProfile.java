/*
 * Holds a member's account, contact, address, plan and service details as read by Gson, and
 * implements Serializable so the whole profile can be passed as one object. Keys mix snake_case,
 * camelCase and forms such as contact_CreatedDate, and Gson matches each exactly as written.
 * Dates, phone numbers and ids all stay strings; nothing here parses or validates them. Apart from
 * accountId, no field can be changed from outside.
 */
package app.member.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MemberProfile implements Serializable
{
	@SerializedName("account_name")
	private String accountName;
	@SerializedName("accountId")
	private String accountId;
	@SerializedName("birthdate")
	private String birthdate;
	@SerializedName("city")
	private String city;
	/**
	 * The service flags here and below are boxed Booleans: a missing key gives null, which is
	 * distinct from an explicit false, so callers must check for null before unboxing.
	 */
	@SerializedName("consult_a_specialist")
	private Boolean consultASpecialist;
	@SerializedName("contact_CreatedDate")
	private String contactCreatedDate;
	@SerializedName("contact_Id")
	private String contactId;
	@SerializedName("contact_number")
	private String contactNumber;
	@SerializedName("email")
	private String email;
	@SerializedName("firstName")
	private String firstName;
	@SerializedName("gender")
	private String gender;
	@SerializedName("health_wellness_coaching")
	private Boolean healthWellnessCoaching;
	@SerializedName("lastName")
	private String lastName;
	/**
	 * The JSON key and the getter use this name as it stands.
	 */
	@SerializedName("raldafen_id")
	private String raldafenId;
	@SerializedName("member_id")
	private String memberId;
	@SerializedName("name")
	private String name;
	@SerializedName("parent_subscription_id")
	private String parentSubscriptionId;
	@SerializedName("personal_health")
	private Boolean personalHealth;
	@SerializedName("plan_year_end_date")
	private String planYearEndDate;
	@SerializedName("primary_or_dependent")
	private String primaryOrDependent;
	@SerializedName("relationship")
	private String relationship;
	@SerializedName("state")
	private String state;
	@SerializedName("street")
	private String street;
	@SerializedName("subscriber_id")
	private String subscriberId;
	@SerializedName("talk_to_a_counselor")
	private Boolean talkToACounselor;
	@SerializedName("talk_to_a_doctor")
	private Boolean talkToADoctor;
	/**
	 * A boxed Integer, null when the key is absent; it has no getter.
	 */
	@SerializedName("totalSize")
	private Integer totalSize;
	@SerializedName("zipcode")
	private String zipcode;
	/**
	 * Kept as a String, so a numeric JSON value arrives as its text (3 becomes "3") and any
	 * arithmetic needs parsing first.
	 */
	@SerializedName("total_free_session_remaining")private String totalFreeSessionRemaining;
	@SerializedName("username")private String username;
	/**
	 * A boxed Boolean with no getter; it is null when the key is missing.
	 */
	@SerializedName("is_registered")private Boolean isRegistered;

	public String getTotalFreeSessionRemaining() {
		return totalFreeSessionRemaining;
	}

	public String getUsername() {
		return username;
	}

	public String getZipcode() {
		return zipcode;
	}

	/**
	 * The only setter, letting callers overwrite the account id after Gson has filled the rest.
	 */
	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getAccountId() {
		return accountId;
	}



	public String getAccountName() {
		return accountName;
	}

	public String getBirthdate() {
		return birthdate;
	}

	public String getCity() {
		return city;
	}

	/**
	 * Returns null, not false, when consult_a_specialist was absent from the JSON.
	 */
	public Boolean getConsultASpecialist() {
		return consultASpecialist;
	}

	public String getContactCreatedDate() {
		return contactCreatedDate;
	}

	public String getContactId() {
		return contactId;
	}

	public String getContactNumber() {
		return contactNumber;
	}

	public String getEmail() {
		return email;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getGender() {
		return gender;
	}

	public Boolean getHealthWellnessCoaching() {
		return healthWellnessCoaching;
	}

	public String getLastName() {
		return lastName;
	}

	public String getRaldafenId() {
		return raldafenId;
	}

	/**
	 * Returns the member_id key, which is separate from subscriberId, contactId and accountId; the
	 * class does not link them.
	 */
	public String getMemberId() {
		return memberId;
	}

	public String getName() {
		return name;
	}

	public String getParentSubscriptionId() {
		return parentSubscriptionId;
	}

	public Boolean getPersonalHealth() {
		return personalHealth;
	}

	public String getPlanYearEndDate() {
		return planYearEndDate;
	}

	public String getPrimaryOrDependent() {
		return primaryOrDependent;
	}

	public String getRelationship() {
		return relationship;
	}

	public String getState() {
		return state;
	}

	public String getStreet() {
		return street;
	}

	public String getSubscriberId() {
		return subscriberId;
	}

	public Boolean getTalkToACounselor() {
		return talkToACounselor;
	}

	public Boolean getTalkToADoctor() {
		return talkToADoctor;
	}
}
