package app.account;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class LoginResponse {

    @SerializedName("primary")
    private Member primary;

    /**
     * Stays null, not empty, when the key is absent.
     */
    @SerializedName("dependents")
    private List<Member> dependents = null;

    @SerializedName("parent")
    private Member parent;

    @SerializedName("token")
    private String token;

    @SerializedName("error")
    private String error;

    @SerializedName("guardian_id")
    private String guardianId;

    /**
     * Sets only the three member fields; token, error, guardian id and the user object stay null
     * when built this way.
     */
    public LoginResponse(Member primary, List<Member> dependents, Member parent) {
        this.primary = primary;
        this.dependents = dependents;
        this.parent = parent;
    }

    public List<Member> getDependents() {
        return dependents;
    }

    public String getError() {
        return error;
    }

    public String getGuardianId() {
        return guardianId;
    }

    /**
     * The telehealth user of the primary member: its type is the kind of visit the 24-hour rule
     * names. Null for a member without one.
     */
    public RaldafenUser getAccount() {
        return primary == null ? null : primary.getRaldafenUser();
    }

    @SerializedName("raldafen_user")
    private RaldafenUser raldafenUser;

    public RaldafenUser getRaldafenUser() {
        return raldafenUser;
    }

    public Member getParent() {
        return parent;
    }

    public Member getPrimary() {
        return primary;
    }

    public String getToken() {
        return token;
    }
}
