/*
 * Bridges the player to ConvivaManager for playback monitoring. It tracks whether a monitoring
 * session is open and whether a seek is in progress, so that open, close and seek-end calls reach
 * the manager only once per session or seek. Session created and released events come back from
 * the manager through this class and are posted to the app's Callback on the given Handler's
 * thread. Closing a session first reports the end of any pending seek, and release closes the
 * session and then unregisters the client.
 */
package com.lantalia.mediaplayer;

import android.os.Handler;

import androidx.annotation.NonNull;

import com.lantalia.mediaplayer.conviva.ConvivaManager;

import com.conviva.api.ClientSettings;
import monitoring.ContentInfo;

public class ConvivaPlugin implements ConvivaManager.Callback {
    private static final String TAG = "ConvivaPlugin";

    @NonNull
    private final ConvivaManager mConvivaManager;
    private final StatusReporter mStatusReporter;
    private final Handler mHandler;
    private Callback callback;
    /**
     * True from a successful openMonitoringSession until closeMonitoringSession; it keeps open and
     * close calls paired.
     */
    private boolean mMonitoringInProgress;
    /**
     * True between setSeekStart and the next setSeekEnd.
     */
    private boolean mSeeking;
	
    /**
     * Constructing a ContentInfo forces its class to load; a missing class raises
     * NoClassDefFoundError, which is an Error rather than an Exception, hence the catch of
     * Throwable.
     */
    public static boolean isConvivaAvailable() {
        // the Conviva classes may be missing at runtime
        try {
            new ContentInfo();
            return true;
        } catch (Throwable t) {
            return false;
        }
    }
	
    public ConvivaManager getManager() {
        return mConvivaManager;
    }

    /**
     * With a null handler, session events from the manager are dropped instead of reaching the
     * Callback.
     */
    ConvivaPlugin(Handler handler, @NonNull StatusReporter statusReporter) {
        mConvivaManager = new ConvivaManager(this);
        mStatusReporter = statusReporter;
        mHandler = handler;
        mSeeking = false;
    }

    @ConvivaPluginApi
    public void setClient(ClientSettings config, String serverUrl,
                          String gatewayUrl) {
        mConvivaManager.unregisterClient();
    }

    @ConvivaPluginApi
    public boolean openMonitoringSession(ContentInfo contentInfo) {
        MediaLog.i(TAG, "create monitoring session");

        // A second open while a session runs returns false and leaves the existing session and its
        // metadata untouched.
        if (!mMonitoringInProgress) {
            mConvivaManager.setContentMetadata(contentInfo);
            mConvivaManager.createMonitoringSession(mStatusReporter);
            mMonitoringInProgress = true;
            MediaLog.d(TAG, "monitoring session created");
            return true;
        } else {
            MediaLog.d(TAG, "monitoring session already created");
            return false;
        }
    }

    @ConvivaPluginApi
    private boolean isMonitoringInProgress() {
        return mMonitoringInProgress;
    }

    @ConvivaPluginApi
    public boolean closeMonitoringSession() {
        MediaLog.i(TAG, "clean up monitoring session");
        boolean sessionCleaned;

        if (mMonitoringInProgress) {
            // Reports the end of a seek still in progress before the session is cleaned up.
            setSeekEnd();
            mConvivaManager.cleanupMonitoringSession();
            MediaLog.d(TAG, "monitoring session cleaned up");
            sessionCleaned = true;
        } else {
            MediaLog.d(TAG, "monitoring session doesn't exist");
            sessionCleaned = false;
        }
        // Both flags are cleared even when no session was open, so the next open always starts
        // fresh.
        mSeeking = false;

        mMonitoringInProgress = false;
        return sessionCleaned;
    }

    @ConvivaPluginApi
    public int getDroppedFrameCount() {
        return mConvivaManager.getDroppedFrameCount();
    }

    @ConvivaPluginApi
    public double getRenderedFrameRate() {
        return mConvivaManager.getRenderedFrameRate();
    }

    @ConvivaPluginApi
    public int getMonitoringSessionId() {
        return mConvivaManager.getMonitoringSessionId();
    }

    void release() {
        MediaLog.i(TAG, "release conviva plugin");
        closeMonitoringSession();
        if (mConvivaManager != null) {
            mConvivaManager.unregisterClient();
        }
        mSeeking = false;
    }

    /**
     * The flag lets setSeekEnd later forward exactly one seek end per seek start.
     */
    public void setSeekStart(int seekStartPositionMs) {
        mSeeking = true;
        mConvivaManager.setSeekStart(seekStartPositionMs);
    }

    public void setSeekEnd() {
        // Repeated calls without a new seek start do nothing, so two setSeekEnd calls send one end
        // to the manager.
        if (mSeeking) {
            mConvivaManager.setSeekEnd();
            mSeeking = false;
        }
    }

    @ConvivaPluginApi
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onMonitoringSessionCreated(final int newSessionId) {
        // The callback is read once, so the posted task uses the callback set at posting time even
        // if setCallback changes it before the task runs.
        final Callback cb = callback;
        if(mHandler != null && cb != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    cb.onMonitoringSessionCreated(newSessionId);
                }
            });
        }
    }

    @Override
    public void onMonitoringSessionReleased(final int sessionId) {
        final Callback cb = callback;
        if(mHandler != null && cb != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    cb.onMonitoringSessionReleased(sessionId);
                }
            });
        }
    }

    @ConvivaPluginApi
    public interface Callback {
        void onMonitoringSessionCreated(int sessionId);
        void onMonitoringSessionReleased(int sessionId);
    }
}
