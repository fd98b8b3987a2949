/*
 * Serializable caller metadata filled through setters, where only the timestamp can be read back
 * and the other fields surface only in toString.
 */
package app.model2;

import java.io.Serializable;

@SuppressWarnings("serial")
public class CallerInfo implements Serializable {
    private String accountId;
    /**
     * Held as a plain String, so no time format is checked when it is set.
     */
    private String timeStamp;
    private String subId;
    private String uId;
    private String userName;

    public String getTimeStamp() {
        return timeStamp; 
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setSubId(String subId) {
        this.subId = subId;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setUId(String uId) {
        this.uId = uId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String toString() {
        return "CallerInfo [accountId=" + accountId + ", timeStamp="
                + timeStamp + ", subId=" + subId + ", uId=" + uId
                + ", userName=" + userName + "]";
    }
}
