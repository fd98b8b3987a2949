/*
 * Base for response models that holds a server Status, caller info and the HTTP response of a
 * failed call. getStatusCode combines the first and last of these into one numeric code.
 * Subclasses inherit all three and prefix their own toString output with this class's.
 */
package app.model2;

import java.io.Serializable;

@SuppressWarnings("serial")
public class ServiceModel implements Serializable {
    private Status status;
    private CallerInfo callerInfo;
    private HttpServiceResponse httpServiceResponse;

    public CallerInfo getCallerInfo() {
        return callerInfo;
    }
    /**
     * A Status wins whenever one is set. Otherwise a non-zero HTTP exception code is used, and
     * anything else yields 10000. For example, no status with a response code of 10003 gives
     * 10003, a status with code 200 gives 200, and a Status that never had setCode called gives
     * -1.
     */
    public int getStatusCode() {
        int statusCode = 10000;
        if (this.status == null && this.httpServiceResponse == null) {
            return 10000;
        }
        if (this.status == null) {
            statusCode = httpServiceResponse.getHttpExceptionCode() != 0
                    ? httpServiceResponse.getHttpExceptionCode()
                    : statusCode;
        } else {
            return this.status.getCode();
        }
        return statusCode;
    }

    public Status getStatus() {
        return this.status;
    }

    public void setCallerInfo(CallerInfo callerInfo) {
        this.callerInfo = callerInfo;
    }

    public void setHttpServiceResponse(
            HttpServiceResponse httpServiceResponse) {
        // Passing a successful response leaves any previously stored failed response in place,
        // while passing null clears it.
        if (httpServiceResponse == null) {
            this.httpServiceResponse = null;
            return;
        }
        // only failed responses are kept
        if (!httpServiceResponse.isSuccess()) {
            this.httpServiceResponse = httpServiceResponse;
        }
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "ServiceModel [status=" + status + ", callerInfo=" + callerInfo
                + ", httpServiceResponse=" + httpServiceResponse + "]";
    }
}
