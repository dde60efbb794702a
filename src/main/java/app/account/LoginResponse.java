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

    @SerializedName("account")
    private Account account;

    /**
     * Sets only the three member fields; token, error, guardian id, account and the user object
     * stay null when built this way.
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

    public Account getAccount() {
        return account;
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
