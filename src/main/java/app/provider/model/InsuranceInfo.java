/*
 * Maps a user's insurance eligibility record through Gson; it declares no accessors, so only
 * reflection reaches the fields.
 */
package app.provider.model;

import com.google.gson.annotations.SerializedName;

public class InsuranceInfo{

	@SerializedName("bh_copay")
	private Object bhCopay;

	@SerializedName("bh_co_insurance_percent")
	private Object bhCoInsurancePercent;

	@SerializedName("id")
	private Integer id;

	@SerializedName("user_id")
	private Integer userId;

	@SerializedName("created_at")
	private String createdAt;

	@SerializedName("updated_at")
	private String updatedAt;

	@SerializedName("deductable")
	private Object deductable;

	@SerializedName("deductable_remain")
	private Object deductableRemain;

	/**
	 * Amount fields like this are Object, so Gson gives a Double for a number and a String for
	 * text: a copay of 25 arrives as 25.0, while "25" stays a String.
	 */
	@SerializedName("copay")
	private Object copay;

	/**
	 * eligible is an Integer, unlike the Object and Boolean fields around it, so a JSON true or
	 * false here fails the parse.
	 */
	@SerializedName("eligible")
	private Integer eligible;

	@SerializedName("telemedicine_eligible")
	private Object telemedicineEligible;

	@SerializedName("reporting_code")
	private Object reportingCode;

	@SerializedName("api_response")
	private Object apiResponse;

	@SerializedName("co_insurance_percent")
	private Object coInsurancePercent;

	@SerializedName("member_id")
	private String memberId;

	@SerializedName("out_of_pocket")
	private Object outOfPocket;

	@SerializedName("out_of_pocket_remain")
	private Object outOfPocketRemain;

	@SerializedName("is_dependent")
	private Boolean isDependent;

	@SerializedName("plan_id")
	private Object planId;

	@SerializedName("group_id")
	private Object groupId;

	@SerializedName("group_name")
	private Object groupName;

	@SerializedName("insurance_type")
	private Object insuranceType;

	@SerializedName("business_unit_id")
	private Object businessUnitId;

	@SerializedName("insurance_plan_id")
	private Object insurancePlanId;

	@SerializedName("copay_after_deductible")
	private Boolean copayAfterDeductible;

	/**
	 * Typed Integer here while AccountSettings holds insurance_payer_id as Object, so the same key
	 * yields an Integer here but a Double there.
	 */
	@SerializedName("insurance_payer_id")
	private Integer insurancePayerId;

	@SerializedName("first_name")
	private Object firstName;

	@SerializedName("last_name")
	private Object lastName;
}
