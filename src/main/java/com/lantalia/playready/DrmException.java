/*
 * Checked exception that carries a numeric DRM error code and turns it into a DrmError on demand
 * for its hex code and name.
 */
package com.lantalia.playready;

public class DrmException extends Exception {

    private static final long serialVersionUID = 5279397271306855305L;

    public static final int DRM_NO_ERROR_IN_EXCEPTION = 0x33333333;

    private DrmError mError = null;
    private int mErrorCode;

    public DrmException(int errorCode) {
        super("DRM exception");
        mErrorCode = errorCode;
    }

    /**
     * Created on first use and cached, so the two calls in toString share one DrmError.
     */
    public DrmError getDrmError() {
        if (mError == null) {
            mError = new DrmError(mErrorCode);
        }
        return mError;
    }

    public String toString() {
        return "DrmException: 0x" + getDrmError().getHexErrorCode() + ", " + getDrmError().getErrorName();
    }

    public DrmException(int errorCode, Throwable e) {
        super("DRM exception", e);
        mErrorCode = errorCode;
    }

    /**
     * Parses the code as a decimal string; non-numeric or null text falls back to
     * DRM_NO_ERROR_IN_EXCEPTION.
     */
    private DrmException(String errorCode) {
        super("DRM exception");
        mErrorCode = DRM_NO_ERROR_IN_EXCEPTION;
        try {
            mErrorCode = Integer.parseInt(errorCode);
        } catch (NumberFormatException e) {
            mErrorCode = DRM_NO_ERROR_IN_EXCEPTION;
        }
    }


}
