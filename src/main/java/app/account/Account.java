package app.account;

import com.google.gson.annotations.SerializedName;

/**
 * The account object of the login payload; only the account type is read.
 */
public class Account {

    public String getAccountType() {
        return accountType;
    }

    @SerializedName("account_type")
    private String accountType;
}
