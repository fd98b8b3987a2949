/*
 * Wraps an Android MediaDrm to obtain a streaming license and reports progress to native code.
 * create must run first, because it builds the MediaDrm for a scheme UUID. bind then opens a
 * session, provisioning once if needed, and has a scheme-specific DrmHandler fill, send and return
 * the key request. Its response goes back to MediaDrm, and stage numbers go to _notifyStageChange
 * between steps. Exceptions are turned into negative ErrorCodes values by translateErrorCode
 * rather than thrown. release closes the session and drops the MediaDrm.
 */
package com.lantalia.mediaplayer;

import android.annotation.TargetApi;
import android.media.DeniedByServerException;
import android.media.MediaDrm;
import android.media.NotProvisionedException;
import android.media.ResourceBusyException;
import android.media.UnsupportedSchemeException;

import com.lantalia.playready.HttpClient;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.UUID;

@TargetApi(21) public class MediaDrmHelper {
    static final String TAG = "MediaDrmHelper";

    /**
     * Stage numbers sent to native code; bind emits PREPARATION, LICENSE_CHALLENGE_GENERATE,
     * LICENSE_TRANSACTION, LICENSE_CHALLENGE_PROCESS and LICENSE_DONE in that order.
     */
    private static final int STAGE_DRM_DONE = 0;
    private static final int STAGE_PREPARATION = 1;
    private static final int STAGE_LICENSE_TEST = 10;
    private static final int STAGE_LICENSE_CHALLENGE_GENERATE = 11;
    private static final int STAGE_LICENSE_TRANSACTION = 12;
    private static final int STAGE_LICENSE_CHALLENGE_PROCESS = 13;
    private static final int STAGE_LICENSE_DONE = 14;
    private static final int STAGE_WEBINITIATOR_TRANSACTION = 22;
    private static final int STAGE_WEBINITIATOR_RESPONSE_PROCESS = 23;
    private static final int STAGE_WEBINITIATOR_DONE = 24;

    /**
     * bind compares mSystemId against these two UUIDs to choose a handler; any other UUID yields
     * ERR_DRM_UNSUPPORTED_SYSTEM.
     */
    public static final UUID PLAY_READY = new UUID(-7348484286925749626L, -6083546864340672619L);
    public static final UUID WIDEVINE = new UUID(-1301668207276963122L, -6645017420763422227L);

    private UUID mSystemId;
    /**
     * Passed unchanged as the first argument of every _notifyStageChange call.
     */
    private long mNativeContext = 0;
    private MediaDrm mMediaDrm = null;
    /**
     * Null means no session is open; closeSession, release and create reset it.
     */
    private byte[] mSessionID = null;
    /**
     * Holds the key response from the last bind that reached requestKey; a failed bind and release
     * leave it in place.
     */
    private byte[] mResponse = null;
    private boolean mPrintLogs = false;

    /**
     * Calls MediaDrm.closeSession only when both fields are set, always clears mSessionID and
     * always returns 0.
     */
    private int closeSession() {
        MediaLog.d(TAG, "closeSession");

        if (mMediaDrm != null && mSessionID != null) {
            mMediaDrm.closeSession(mSessionID);
        }

        mSessionID = null;

        MediaLog.d(TAG, "closeSession Success");
        return 0;
    }

    private void logKeyRequestParameters(byte[] sid, byte[] init, String mime, int keyType,
                                         HashMap<String, String> optional) {
        MediaLog.d(TAG, "sid:");
        MediaLog.dumpd(TAG, sid);

        MediaLog.d(TAG, "init:");
        MediaLog.dumpd(TAG, init);

        MediaLog.d(TAG, "mime: " + mime + ", key type:" + keyType);

        MediaLog.d(TAG, "optional: " + optional.size());
        for(String k : optional.keySet()) {
            MediaLog.d(TAG, " " + k + ": " + optional.get(k));
        }
    }

    private void notifyStageChange(int state) {
        _notifyStageChange(mNativeContext, state, null, null);
    }

    /**
     * Rethrows e inside its own try so the catch clauses dispatch on its runtime type. The
     * specific clauses must stay ahead of IOException and Exception, because Java rejects a
     * subclass catch placed after its superclass.
     */
    private static int translateErrorCode(Exception e) {
        try {
            MediaLog.e(TAG, "DRM exception", e);
            throw e;

        //
        // DRM exceptions
        //
        } catch (NotProvisionedException ex) {
            return ErrorCodes.ERR_DRM_FRAMEWORK_NOT_PROVISIONED;
        } catch (DeniedByServerException ex) {
            return ErrorCodes.ERR_DRM_FRAMEWORK_DEVICE_REVOKED;
        } catch (ResourceBusyException ex) {
            return ErrorCodes.ERR_DRM_FRAMEWORK_RESOURCE_BUSY;
        } catch (UnsupportedSchemeException ex) {
            return ErrorCodes.ERR_DRM_UNSUPPORTED_SYSTEM;
        } catch (MediaDrm.MediaDrmStateException ex) {
            return ErrorCodes.ERR_DRM_FRAMEWORK_ERROR_BASE;

        //
        // http transaction exceptions
        //
        } catch (MalformedURLException ex) {
            return ErrorCodes.ERROR_MALFORMED;
        } catch (SocketTimeoutException ex) {
            return ErrorCodes.TIMED_OUT;
        } catch (UnknownHostException ex) {
            return ErrorCodes.ERROR_UNKNOWN_HOST;
        } catch (HttpClient.HttpResponseException ex) {
            int statusCode = ex.getStatusCode();
            // For example, status 503 gives -101503, while status 0 or 1000 becomes ERROR_IO.
            if (statusCode < 100 || statusCode >= 1000) {
                return ErrorCodes.ERROR_IO;
            }
            return ErrorCodes.ERR_HTTP_BASE - statusCode;
        } catch (IOException ex) {
            return ErrorCodes.ERROR_IO;

        //
        // other exceptions
        //
        } catch (Exception ex) {
            return ErrorCodes.ERR_DRM_BASE;
        }
    }

    public int bind(byte[] init) {
        // These are cleared before any early return, so they are empty even when bind fails at the
        // mMediaDrm check.
        Configuration.getInstance().set("drm.internal.customData", "");
        Configuration.getInstance().set("drm.internal.keyRequestUrl", "");

        DrmHandler handler;

        try {
            notifyStageChange(STAGE_PREPARATION);

            MediaLog.d(TAG, "getKeyRequest");
            if (mMediaDrm == null) {
                MediaLog.w(TAG, "No MediaDrm instance");
                // Returns -1, which equals ErrorCodes.PERMISSION_DENIED; this happens when create
                // has not succeeded or release has run.
                return -1;
            }

            if (mSystemId.equals(PLAY_READY)) {
                handler = new PlayReadyHandler();
                ((PlayReadyHandler)handler).processWebInitiator();
            } else if (mSystemId.equals(WIDEVINE)) {
                handler = new WidevineHandler();
            } else {
                handler = null;
            }

            if (handler == null) {
                MediaLog.e(TAG, "no DRM handler for " + mSystemId.toString());
                return ErrorCodes.ERR_DRM_UNSUPPORTED_SYSTEM;
            }

            MediaLog.d(TAG, "handler: " + handler.getTag());

            // Closes any session left from an earlier bind before opening a new one.
            closeSession();

            try {
                mSessionID = mMediaDrm.openSession();
            } catch (NotProvisionedException e) {
                MediaLog.i(TAG, "not provisioned. trying provisioning");

                provisioning(handler);
                MediaLog.i(TAG, "provisioning done. re-open the DRM session");

                mSessionID = mMediaDrm.openSession();
            }

            notifyStageChange(STAGE_LICENSE_CHALLENGE_GENERATE);

            HashMap<String,String> optional = new HashMap<>();
            handler.fillKeyRequestParameters(MediaDrm.KEY_TYPE_STREAMING, optional);

            if (mPrintLogs) {
                this.logKeyRequestParameters(mSessionID, init, "video/mpeg4",
                                             MediaDrm.KEY_TYPE_STREAMING,
                                             optional);
            }

            // The MIME type is fixed to video/mpeg4 and the key type to streaming, the same values
            // logged above.
            MediaDrm.KeyRequest keyRequest = mMediaDrm.getKeyRequest(mSessionID,
                init, "video/mpeg4", MediaDrm.KEY_TYPE_STREAMING, optional);
            notifyStageChange(STAGE_LICENSE_TRANSACTION);

            // Any exception from the handler's transaction, such as an HTTP status error, is
            // mapped by translateErrorCode in the catch below.
            mResponse = handler.requestKey(keyRequest);

            notifyStageChange(STAGE_LICENSE_CHALLENGE_PROCESS);
            mMediaDrm.provideKeyResponse(mSessionID, mResponse);
            notifyStageChange(STAGE_LICENSE_DONE);

            MediaLog.d(TAG, "provideKeyResponse success");

            return ErrorCodes.OK;
        } catch (Exception e) {
            // On any failure the session is closed, so mSessionID is null afterwards.
            if (mSessionID != null) {
                closeSession();
            }
            return translateErrorCode(e);
        }
    }

    public int create(long mostSig, long leastSig) {
        try {
            MediaLog.i(TAG, "creating MediaDrm");
            // mSystemId is set before the MediaDrm constructor runs, so it holds the new UUID even
            // when construction throws, for example UnsupportedSchemeException, which becomes
            // ERR_DRM_UNSUPPORTED_SYSTEM.
            mSystemId = new UUID(mostSig, leastSig);
            mMediaDrm = new MediaDrm(mSystemId);
            mSessionID = null;
        } catch (Exception e) {
            return translateErrorCode(e);
        }

        MediaLog.i(TAG, "creating MediaDrm: OK");

        return ErrorCodes.OK;
    }

    public byte[] getKeyResponse() {
        return mResponse;
    }

    public byte[] getSessionId() {
        return mSessionID;
    }

    /**
     * Gets a provisioning request from MediaDrm, has the handler exchange it and passes the
     * returned bytes back. Exceptions propagate to bind's catch.
     */
    public void provisioning(DrmHandler handler)
            throws DeniedByServerException, IOException {
        MediaDrm.ProvisionRequest pre = mMediaDrm.getProvisionRequest();

        byte[] post = handler.doProvisioning(pre);

        mMediaDrm.provideProvisionResponse(post);
    }

    /**
     * After this call bind returns -1 until create succeeds again.
     */
    public void release() {
        closeSession();

        MediaLog.i(TAG, "release");
        if (mMediaDrm != null) mMediaDrm.release();
        mMediaDrm = null;
        mSessionID = null;
    }

    /**
     * Full form of notifyStageChange; the one-argument overload passes null for both message and
     * data.
     */
    private void notifyStageChange(int state, String message, byte[] data) {
        _notifyStageChange(mNativeContext, state, message, data);
    }

    /**
     * Implemented in a native library. An UnsatisfiedLinkError is an Error, not an Exception, so
     * bind's catch would not turn it into an error code.
     */
    private native void _notifyStageChange(long ctx, int state, String message, byte [] data);
}
