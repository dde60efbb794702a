/*
 * Holds per-company feature switches and contact settings that Gson fills from a JSON object,
 * matching each key exactly as written in @SerializedName, case included. A boolean key missing
 * from the JSON leaves its field false, so an absent switch reads as turned off. A missing int key
 * leaves 0. Only three switches have getters, so outside the class only the message, instant chat
 * and video flags can be read.
 */
package app.api.model;

import com.google.gson.annotations.SerializedName;

public class AppFeatureSettings
{
	@SerializedName("AsyncCloseNotification")
	private boolean asyncCloseNotification;

	@SerializedName("AsyncMessageEnabled")
	private boolean asyncMessageEnabled;

	@SerializedName("AsyncUnReadMsg")
	private boolean asyncUnReadMsg;

	@SerializedName("AwareMindfulnessEnabled")
	private boolean awareMindfulnessEnabled;

	@SerializedName("ArticleSearchEnabled")
	private boolean articleSearchEnabled;

	@SerializedName("CompanyId")
	private int companyId;

	@SerializedName("CompanyName")
	private String companyName;

	/**
	 * A count of days kept as a plain int; it is 0 when the key is absent, and nothing in this
	 * class checks its range.
	 */
	@SerializedName("ConvInactiveDaysLimit")
	private int convInactiveDaysLimit;

	@SerializedName("EmergencyCallEnabled")
	private boolean emergencyCallEnabled;

	@SerializedName("EmergencyPhoneNumber")
	private String emergencyPhoneNumber;

	@SerializedName("EnableTeamSelection")
	private boolean enableTeamSelection;

	@SerializedName("GlobalTrainingCatalog")
	private boolean globalTrainingCatalog;

	@SerializedName("GWQFeatureEnabled")
	private boolean gwqFeatureEnabled;

	@SerializedName("IamOkEnabled")
	private boolean iamOkEnabled;

	@SerializedName("InstantChatEnabled")
	private boolean instantChatEnabled;

	@SerializedName("MakeRequestEnabled")
	private boolean makeRequestEnabled;

	@SerializedName("MassCommEnabled")
	private boolean massCommEnabled;

	@SerializedName("MemberWebsiteURL")
	private String memberWebsiteUrl;

	@SerializedName("PhysicalExerciseEnabled")
	private boolean physicalExerciseEnabled;

	@SerializedName("PhoneCallEnabled")
	private boolean phoneCallEnabled;

	@SerializedName("Policyversion")
	private String policyVersion;

	@SerializedName("ProviderSearchEnabled")
	private boolean providerSearchEnabled;


	@SerializedName("RequestAppointmentEnabled")
	private boolean requestAppointmentEnabled;

	/**
	 * Declared as Object, so Gson picks the runtime type from the JSON value: a String, a Double
	 * for any number, a Boolean, a List for an array or a Map for an object.
	 */
	@SerializedName("ResourceVersion")
	private Object resourceVersion;

	@SerializedName("ShortMessageEnabled")
	private boolean shortMessageEnabled;

	@SerializedName("ShortMessageDeviceEnabled")
	private boolean shortMessageDeviceEnabled;

	@SerializedName("TermsofUseversion")
	private String termsOfUseVersion;

	@SerializedName("VideoEnabled")
	private boolean videoEnabled;

	public boolean isAsyncMessageEnabled() {
		return asyncMessageEnabled;
	}


	public boolean isInstantChatEnabled() {
		return instantChatEnabled;
	}

	public boolean isVideoEnabled() {
		return videoEnabled;
	}
}
