/*
 * Holds one person on an account as Gson parses it: identity, address and contact data,
 * registration flags, and nested objects for benefit flags, behavioral health plan, coverage,
 * message summaries and the RaldafenUser. There are no setters, so each field keeps its JSON value
 * or its default.
 */
package app.account;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

public class Member implements Serializable {

    /**
     * A primitive boolean, unlike most flags here: a missing key leaves it false rather than null,
     * so absence and an explicit false can't be told apart.
     */
    @SerializedName("permission_allow_to_primary")
    private boolean permissionAllowToPrimary;

    public String getWpoPhone() {
        return wpoPhone;
    }

    /**
     * Boxed Boolean flags like this one stay null when the key is missing, and several of them,
     * this one included, have no getter.
     */
    @SerializedName("is_adult_dependent")
    private Boolean adultDependent;

    @SerializedName("is_child")
    private Boolean child;

    /**
     * The server's numeric id, kept as an Integer so that a missing id is null rather than 0.
     */
    @SerializedName("id")
    private Integer recordId;

    @SerializedName("subscriber_id")
    private String subscriberId;

    public String getZipcode() {
        return zipcode;
    }

    @SerializedName("member_id")
    private String memberId;

    public String getJwtToken() {
        return jwtToken;
    }

    @SerializedName("relationship")
    private String relationship;

    @SerializedName("zipcode")
    private String zipcode;

    @SerializedName("lastName")
    private String lastName;

    @SerializedName("birthdate")
    private String birthdate;

    @SerializedName("firstName")
    private String firstName;

    @SerializedName("wpo_email")
    private String wpoEmail;

    @SerializedName("wpo_phone")
    private String wpoPhone;

    @SerializedName("email")
    private String email;

    @SerializedName("username")
    private String username;

    public String getAccountId() {
        return accountId;
    }

    @SerializedName("gender")
    private String gender;

    /**
     * Filled from the key name, separately from firstName and lastName; nothing here builds it
     * from them, so the values may differ.
     */
    @SerializedName("name")
    private String displayName;

    @SerializedName("street")
    private String street;

    @SerializedName("city")
    private String city;

    @SerializedName("state")
    private String state;

    @SerializedName("accountId")
    private String accountId;

    /**
     * Weight, height and mass have no getters and are parsed as whole numbers, so a fractional
     * JSON value makes Gson's Integer parsing fail.
     */
    @SerializedName("weight")
    private Integer weight;

    @SerializedName("height")
    private Integer height;

    @SerializedName("mass")
    private Integer mass;

    @SerializedName("image")
    private String image;

    public String getImage() {
        return image;
    }

    @SerializedName("contact_number")
    private String contactNumber;

    @SerializedName("is_email_invite")
    private Boolean emailInvite;

    public Boolean getEmailInvite() {
        return emailInvite;
    }

    @SerializedName("is_primary")
    private Boolean primary;

    @SerializedName("is_active")
    private Boolean active;

    @SerializedName("is_raldafen_registered")
    private Boolean raldafenRegistered;

    @SerializedName("raldafen_id")
    private String raldafenId;

    @SerializedName("is_enrolled")
    private Boolean enrolled;

    @SerializedName("has_dependent")
    private Boolean hasDependent;

    /**
     * Primitive like permissionAllowToPrimary, so getRegistered returns false when the key is
     * missing.
     */
    @SerializedName("is_registered")
    private boolean registered;

    public boolean getPermissionAllowToPrimary() {
        return permissionAllowToPrimary;
    }

    public String getState() {
        return state;
    }

    /**
     * Read from d_jwt_token; this is distinct from the token in RaldafenUser, which is read from
     * m_jwt_token.
     */
    @SerializedName("d_jwt_token")
    private String jwtToken;

    @SerializedName("raldafen_service_api")
    private BenefitOptions raldafenService;

    public String getRelationship() {
        return relationship;
    }

    /**
     * The key uses the spelling behavioural, and it must stay that way for Gson to fill this
     * field.
     */
    @SerializedName("behavioural_health_plan")
    private BehavioralHealthPlan behavioralHealthPlan;

    @SerializedName("coverage")
    private Coverage coverage;

    @SerializedName("subscription")
    private String subscription;

    @SerializedName("group_number")
    private String groupNumber;

    /**
     * Despite the key name, this holds a list of MessageSummary objects, so a plain number under
     * this key fails parsing.
     */
    @SerializedName("total_message_count")
    private List<MessageSummary> messages;

    public String getGender() {
        return gender;
    }

    public String getEmail() {
        return email;
    }

    public RaldafenUser getRaldafenUser() {
        return raldafenUser;
    }

    public String getStreet() {
        return street;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    /**
     * LoginResponse.getAccount returns this member-level object for the primary member.
     */
    @SerializedName("raldafen_user")
    private RaldafenUser raldafenUser;

    public BenefitOptions getRaldafenService() {
        return raldafenService;
    }

    public String getCity() {
        return city;
    }

    public Integer getRecordId() {
        return recordId;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getRaldafenId() {
        return raldafenId;
    }

    public String getSubscriberId() {
        return subscriberId;
    }

    public String getFirstName() {
        return firstName;
    }

    public Boolean getChild() {
        return child;
    }

    public BehavioralHealthPlan getBehavioralHealthPlan() {
        return behavioralHealthPlan;
    }

    public Coverage getCoverage() {
        return coverage;
    }

    public String getSubscription() {
        return subscription;
    }

    public String getGroupNumber() {
        return groupNumber;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public String getLastName() {
        return lastName;
    }

    public String getUsername() {
        return username;
    }

    public String getWpoEmail() {
        return wpoEmail;
    }

    public boolean getRegistered() {
        return registered;
    }

    /**
     * Returns the boxed value, so it is null when the key is missing, and using it directly as a
     * condition then throws NullPointerException.
     */
    public Boolean isActive() {
        return active;
    }
}
