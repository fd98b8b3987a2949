/*
 * Holds the outcome of an HTTP call: the response code and message, a success flag, the body text,
 * and any exception mapped to a numeric exception code. setException records the exception, and
 * for a non-null one it also forces success to false and picks the code. ServiceModel reads that
 * code when it has no Status.
 */
package app.model2;

import java.io.IOException;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import network.ExceptionUtils;

@SuppressWarnings("serial")
public class HttpServiceResponse implements Serializable {
    private int httpResponseCode;
    private String httpResponseMessage;
    private boolean success;
    private String serverResponse;
    private Exception exception;
    /**
     * Zero means no exception code has been set, and ServiceModel treats zero as absent.
     */
    private int httpExceptionCode = 0;

    public int getHttpExceptionCode() {
        return httpExceptionCode;
    }

    public String getServerResponse() {
        return serverResponse;
    }

    public boolean isSuccess() {
        return this.success;
    }

    public void setException(Exception e) {
        if (e != null) {
            this.setSuccess(false);
            // MalformedURLException is an IOException, so it is checked first
            if (e instanceof SocketTimeoutException) {
                // SocketTimeoutException is an InterruptedIOException, not a SocketException, so
                // without this branch a timeout would fall through to the IOException case and get
                // 10003 instead of 10002.
                this.setHttpExceptionCode(10002);
            } else if (e instanceof SocketException) {
                this.setHttpExceptionCode(10002);
            } else if (e instanceof MalformedURLException) {
                this.setHttpExceptionCode(10004);
            } else if (e instanceof IOException) {
                this.setHttpExceptionCode(10003);
            } else {
                this.setHttpExceptionCode(10005);
            }
        }
        // A null argument clears the stored exception but leaves the success flag and the
        // exception code as they were.
        this.exception = e;
    }

    public void setHttpExceptionCode(int httpExceptionCode) {
        this.httpExceptionCode = httpExceptionCode;
    }

    public void setHttpResponseCode(int httpResponseCode) {
        this.httpResponseCode = httpResponseCode;
    }

    public void setHttpResponseMessage(String httpResponseMessage) {
        this.httpResponseMessage = httpResponseMessage;
    }

    public void setServerResponse(String serverResponse) {
        this.serverResponse = serverResponse;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public String toString() {
        return "HttpServiceResponse [httpResponseCode=" + httpResponseCode
                + ", httpResponseMessage=" + this.httpResponseMessage
                + ", success=" + success + ", serverResponse=" + serverResponse
                + ", exception=" + ExceptionUtils.stackTraceToString(exception)
                + ", httpExceptionCode=" + this.httpExceptionCode + "]";
    }
}
