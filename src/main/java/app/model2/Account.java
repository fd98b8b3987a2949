/*
 * Serializable account record in which only the id and token can be set and read, while email,
 * userName and msisdn have no accessors and show up only in toString.
 */
package app.model2;

import java.io.Serializable;

/**
 * Pojo class for Account Object
 */
@SuppressWarnings("serial")
public class Account implements Serializable {
    private String accountId;
    private String email;
    private String token;
    private String userName;
    private String msisdn;

    public String getAccountId() {
        return accountId;
    }

    public String getToken() {
        return token;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        // The token value is printed in full next to the other fields.
        return "Account [accountId=" + accountId + ", email=" + email
                + ", userName=" + userName + ", msisdn=" + msisdn + "token="
                + token + "]";
    }
}
