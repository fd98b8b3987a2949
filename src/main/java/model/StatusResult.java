package model;

import java.io.Serializable;

/**
 * Result of a call answered by its status alone (InsertCSGClientLog, UpdateMyFavorite).
 */
public class StatusResult implements Serializable {
    private String returnCode = "";
    private String returnMessage = "";

    public String getCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public void setReturnMessage(String returnMessage) {
        this.returnMessage = returnMessage;
    }
}
