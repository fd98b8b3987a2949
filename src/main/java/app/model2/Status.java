/*
 * Serializable server status code and message, whose code ServiceModel returns ahead of any HTTP
 * exception code.
 */
package app.model2;

import java.io.Serializable;

/**
 * Pojoclass for status object
 */
@SuppressWarnings("serial")
public class Status implements Serializable {

    /**
     * Stays -1 until setCode runs, so an unfilled Status reports -1.
     */
    private int code = -1;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "Status [code=" + code + ", message=" + message + "]";
    }
}
