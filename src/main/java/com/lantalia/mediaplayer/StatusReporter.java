/*
 * Turns numbered status messages from a media player into cached playback and streaming statistics
 * and passes changes on to registered observers. Each message enters through
 * handleMediaPlayerMessage. Its switch either stores a value for the getters or hands a new
 * playback or buffering state to updatePlaybackState or updateBufferingState, which decide whether
 * to notify. Observers are held through weak references, so registering does not keep them alive.
 * reset re-reads the logging flag and then calls resetStats, which returns the statistics and
 * states to their initial values.
 */
package com.lantalia.mediaplayer;

import android.graphics.Point;
import android.os.Message;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StatusReporter {
    /**
     * Callbacks run on whichever thread called handleMediaPlayerMessage or addObserver. They
     * receive values this class has already merged, not raw messages.
     */
    public interface Observer {
        /*
         * SR_IS_LIVE message might come several times.
         * isLive is {@code null} when message is received, but content property is not determined.
         */
        void onContentInformationUpdate(@Nullable Boolean isLive);
        void onErrorOccurred(int errorCode);
        /**
         * Never receives ERROR, which goes to onErrorOccurred instead, and never UNDEFINED. While
         * buffering is on, any non-error state arrives here as BUFFERING.
         */
        void onPlaybackStatusChanged(Playback state);
        /*
         * SR_DURATION_MS,
         * SR_VIDEO_SIZE,
         * SR_BANDWIDTH,
         * will be notified via this interface.
         */
        void onStreamingStatusChanged();
    };
    private static final String TAG = "SR";
    /**
     * Codes compared against the what argument: 1 to 3, 10 and 11 set the playback state,
     * BUFFERING_STATUS_CHANGE toggles buffering, and the rest carry statistics.
     */
    public static final int MEDIA_SR_UNKNOWN = 10;
    public static final int MEDIA_SR_PLAYING = 1;
    public static final int MEDIA_SR_PAUSED = 2;
    public static final int MEDIA_SR_STOPPED = 3;
    public static final int MEDIA_SR_ERROR = 11;
    public static final int MEDIA_SR_DURATION_MS = 0x033;
    public static final int MEDIA_SR_DATA_SOURCE_URI = 0x064;
    public static final int MEDIA_SR_IS_LIVE = 0x065;
    public static final int MEDIA_SR_PLAYHEAD_TIME_MS = 0x066;
    public static final int MEDIA_SR_RENDERED_FRAME_RATE = 0x067;
    public static final int MEDIA_SR_DROPPED_FRAME = 0x068;
    public static final int MEDIA_SR_STARTING_BUFFER_LENGTH_MS = 0x069;
    public static final int MEDIA_SR_MIN_BUFFER_LENGTH_MS = 0x06a;
    public static final int MEDIA_SR_BUFFERING_LENGTH_MS = 0x06b;
    public static final int MEDIA_SR_CPU_PERCENT = 0x06e;
    public static final int MEDIA_SR_MEMORY_PERCENT = 0x06f;
    public static final int MEDIA_SR_BANDWIDTH = 0x072;
    public static final int MEDIA_SR_VIDEO_SIZE = 0x073;
    public static final int MEDIA_SR_BUFFERING_STATUS_CHANGE = 0x078;
    /**
     * Most int fields below hold -1 until their message arrives, as set by resetStats; mBandwidth
     * and mDroppedFrames start at 0 instead.
     */
    private String mDataSourceUri;
    @Nullable
    private Boolean mIsLive;
    private int mBandwidth;
    private int mDurationMs;
    private int mBufferLengthMs;
    private int mMinBufferLengthMs;
    private int mStartingBufferLengthMs;
    private int mPlayheadTimeMs;
    private double mRenderedFrameRate;
    private int mDroppedFrames;
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * The last raw state received, kept apart from the buffering flag so the real state can be
     * reported once buffering ends.
     */
    private Playback mCurrentState;
    private boolean mCurrentBufferingState;
    /**
     * The code passed to onErrorOccurred; updatePlaybackState sets it only on a change it actually
     * reports.
     */
    private int mCurrentErrorCode;
    private boolean mEnableEventLog;

    /**
     * Weak references, so an observer that is otherwise unreachable can be collected without being
     * removed first.
     */
    List<WeakReference<Observer>> mObservers;

    public StatusReporter() {
        mObservers = new ArrayList<>();
        reset();
    }

    private void myEventLog(String msg) {
        if (mEnableEventLog)
            MediaLog.i(TAG, "SR_EVENT: " + msg);
    }

    private void myLog(String msg) {
        if (mEnableEventLog)
            MediaLog.i(TAG, msg);
    }
    /**
     * Cleared references are skipped here but left in the list; the other two notifiers prune
     * them.
     */
    private synchronized void notifyContentProperties() {
        for (WeakReference<Observer> ref: mObservers) {
            Observer r = ref.get();
            if (r != null)
                r.onContentInformationUpdate(mIsLive);
        }
    }

    /**
     * Merges the raw state with the buffering flag into the state observers see, then routes ERROR
     * to onErrorOccurred and every other state to onPlaybackStatusChanged.
     */
    private void notifyPlaybackStatus() {
        Playback state = mCurrentState;
        // Example: mCurrentState PLAYING with buffering on is reported as BUFFERING. ERROR with
        // buffering on is still reported as ERROR. UNDEFINED with buffering on becomes BUFFERING
        // and so passes the check below.
        if ((state != Playback.ERROR) && mCurrentBufferingState) {
            state = Playback.BUFFERING;
        }

        if (state == Playback.UNDEFINED) {
            // State is UNDEFINED after resetStats(); nothing to notify.
            return;
        }
        myLog("notifying Playback state: " + state.toString());
        // An explicit iterator is needed so iter.remove can drop cleared references mid-loop;
        // removing through the list inside a for-each would throw ConcurrentModificationException.
        for (Iterator<WeakReference<Observer>> iter = mObservers.iterator(); iter.hasNext(); ) {
            WeakReference<Observer> ref = iter.next();
            Observer r = ref.get();
            if (r != null) {
                if (state == Playback.ERROR) {
                    r.onErrorOccurred(mCurrentErrorCode);
                }
                else {
                    r.onPlaybackStatusChanged(state);
                }
            } else {
                iter.remove();
            }
        }
    }

    private synchronized void notifyStreamStatusChange() {
        for (Iterator<WeakReference<Observer>> iter = mObservers.iterator(); iter.hasNext(); ) {
            WeakReference<Observer> ref = iter.next();
            Observer r = ref.get();
            if (r != null) {
                r.onStreamingStatusChanged();
            } else {
                iter.remove();
            }
        }
    }

    private static double readDouble(ParcelWrapper parcel) {
        return parcel.readDouble();
    }

    private static String readString(ParcelWrapper parcel) {
        return parcel.readString();
    }

    /**
     * Repeating the same buffering value does nothing. Switching it off reports whatever
     * mCurrentState was stored while buffering.
     */
    private synchronized void updateBufferingState(boolean bufferingStatus) {
        if (mCurrentBufferingState != bufferingStatus) {
            mCurrentBufferingState = bufferingStatus;
            notifyPlaybackStatus();
        }
    }

    /**
     * Example: with buffering off, PLAYING then PAUSED sends PLAYING and then PAUSED. Sending
     * PAUSED twice notifies once.
     */
    private synchronized void updatePlaybackState(Playback state, int errorCode) {
        if (mCurrentState != state) {
            mCurrentState = state;

            /*
             * BUFFERING is processed specially for that SR_STOPPED is not reported
             * after BUFFERING event.
             */
            if (mCurrentBufferingState && state != Playback.ERROR) {
                // The new state is stored silently and reported later by
                // updateBufferingState(false). Example: buffering turns on and sends BUFFERING,
                // STOPPED arrives and is stored, then buffering turns off and sends STOPPED.
                return;
            }
            // Every non-error state passes 0 here, so an earlier error code is cleared once a
            // later state is reported.
            mCurrentErrorCode = errorCode;
            notifyPlaybackStatus();
        }
    }

    /**
     * Adding the same observer twice registers it twice, and it then gets every callback twice.
     * Registration syncs the playback state only; onContentInformationUpdate waits for the next
     * IS_LIVE message.
     */
    public synchronized void addObserver(Observer observer) {
        mObservers.add(new WeakReference<>(observer));
        notifyPlaybackStatus(); // sync Playback state with newly add observer.
    }

    public int getBandwidth() {
        return mBandwidth;
    }

    public int getBufferLengthMs() {
        return mBufferLengthMs;
    }

    public String getDataSourceUri() {
        return mDataSourceUri;
    }

    public int getDroppedFrames() {
        return mDroppedFrames;
    }

    public int getDurationMs() {
        return mDurationMs;
    }

    public int getMinBufferLengthMs() {
        return mMinBufferLengthMs;
    }

    public int getPlayheadTimeMs() {
        return mPlayheadTimeMs;
    }

    public double getRenderedFrameRate() {
        return mRenderedFrameRate;
    }

    public int getStartingBufferLengthMs() {
        return mStartingBufferLengthMs;
    }

    /**
     * Returns a new Point on each call; it reads (-1, -1) until a positive size has arrived.
     */
    public Point getVideoSize() {
        return new Point(mVideoWidth, mVideoHeight);
    }

    /**
     * Unpacks a framework Message: the code comes from arg1 and the value from arg2, while the
     * Message's own what field is ignored. obj must be a ParcelWrapper or null, or the cast
     * throws.
     */
    public void handleMediaPlayerMessage(Message msg) {
        handleMediaPlayerMessage(msg.arg1, msg.arg2, (ParcelWrapper) msg.obj);
    }

    /*
     * isLive != null means it is received. {@code null} means it is not notified yet.
     */
    @Nullable
    public Boolean isLive() {
        return mIsLive;
    }

    public void release() {
    }

    /**
     * Runs under the lock, so the flag read and the stats reset happen together with respect to
     * other synchronized methods.
     */
    public synchronized void reset() {
        mEnableEventLog = Configuration.getInstance().getBool("debug.log.status_report.enable_evnet_log",
                false);
        resetStats();
    }

    /**
     * Notifies no observer. Because the state becomes UNDEFINED, the next notifyPlaybackStatus
     * call stays silent until a real state or buffering arrives.
     */
    public void resetStats() {
        mDataSourceUri = null;
        mIsLive = null;
        mBandwidth = 0;
        mDurationMs = -1;
        mBufferLengthMs = -1;
        mMinBufferLengthMs = -1;
        mStartingBufferLengthMs = -1;

        mPlayheadTimeMs = -1;
        mRenderedFrameRate = -1.0;
        mDroppedFrames = 0;

        mVideoWidth = -1;
        mVideoHeight = -1;

        mCurrentState = Playback.UNDEFINED;
        mCurrentBufferingState = false;
        mCurrentErrorCode = 0;
    }

    /**
     * Only VIDEO_SIZE, DATA_SOURCE_URI and RENDERED_FRAME_RATE read from extra; every other case
     * uses arg1 or nothing. An unlisted code is silently ignored.
     */
    public void handleMediaPlayerMessage(int what, int arg1, ParcelWrapper extra) {
        switch (what){
            case MEDIA_SR_UNKNOWN:
                myEventLog("MEDIA_SR_UNKNOWN");
                updatePlaybackState(Playback.UNKNOWN, 0);
                break;
            case MEDIA_SR_PLAYING:
                myEventLog("MEDIA_SR_PLAYING");
                updatePlaybackState(Playback.PLAYING, 0);
                break;
            case MEDIA_SR_PAUSED:
                myEventLog("MEDIA_SR_PAUSED");
                updatePlaybackState(Playback.PAUSED, 0);
                break;
            case MEDIA_SR_STOPPED:
                myEventLog("MEDIA_SR_STOPPED");
                updatePlaybackState(Playback.STOPPED, 0);
                break;
            case MEDIA_SR_ERROR:
                myEventLog("MEDIA_SR_ERROR: " + arg1 + "(0x" + Integer.toHexString(arg1) + ")");
                updatePlaybackState(Playback.ERROR, arg1);
                break;
            // Both ints are read before validation, so the parcel position advances even when the
            // size is rejected.
            case MEDIA_SR_VIDEO_SIZE: {
                    int width = extra.readInt();
                    int height = extra.readInt();
                    myEventLog("MEDIA_SR_VIDEO_SIZE(" + width + ", " + height + ")");
                    // Example: 1920x1080 followed by 1920x1080 notifies once; 0x720 is ignored and
                    // keeps the previous size.
                    if (width > 0 && height > 0 &&
                            (width != mVideoWidth || height != mVideoHeight)) {
                        mVideoWidth = width;
                        mVideoHeight = height;
                        notifyStreamStatusChange();
                    }
                }
                break;
            case MEDIA_SR_BANDWIDTH:
                myEventLog("MEDIA_SR_BANDWIDTH(" + arg1 + ")");
                // Bandwidth and duration notify only on a change, so repeated equal reports cause
                // no callbacks.
                if (mBandwidth != arg1) {
                    mBandwidth = arg1;
                    notifyStreamStatusChange();
                }
                break;
            case MEDIA_SR_DURATION_MS:
                myEventLog("MEDIA_SR_DURATION_MS(" + arg1 + ")");
                if (arg1 != mDurationMs) {
                    mDurationMs = arg1;
                    notifyStreamStatusChange();
                }
                break;
            case MEDIA_SR_DATA_SOURCE_URI:
                mDataSourceUri = readString(extra);
                myEventLog("MEDIA_SR_DATA_SOURCE_URI(" + mDataSourceUri + ")");
                break;
            case MEDIA_SR_IS_LIVE:
                // -1 and unexpected values leave mIsLive as it was, so an earlier true or false is
                // kept, or null if none came yet.
                if (arg1 == -1) {
                    MediaLog.d(TAG, "undefined SR_IS_LIVE " + arg1);
                } else if (arg1 == 0) {
                    mIsLive = Boolean.FALSE;
                } else if (arg1 == 1) {
                    mIsLive = Boolean.TRUE;
                } else {
                    MediaLog.w(TAG, "undefined SR_IS_LIVE " + arg1);
                }
                myEventLog("MEDIA_SR_IS_LIVE(" + mIsLive + ", v=" + arg1 + ")");
                // Observers are called even when mIsLive did not change, which is why they may see
                // this update several times.
                notifyContentProperties();
                break;
            case MEDIA_SR_PLAYHEAD_TIME_MS:
                mPlayheadTimeMs = arg1;
                myEventLog("MEDIA_SR_PLAYHEAD_TIME_MS(" + mPlayheadTimeMs + ")");
                break;
            case MEDIA_SR_RENDERED_FRAME_RATE:
                mRenderedFrameRate = readDouble(extra);
                myEventLog("MEDIA_SR_RENDERED_FRAME_RATE(" + mRenderedFrameRate + ")");
                break;
            case MEDIA_SR_DROPPED_FRAME:
                // After resetStats the count starts at 0, so the first message makes it 1. The -1
                // branch also restarts the count at 1.
                if (mDroppedFrames == -1) {
                    mDroppedFrames = 1;
                } else {
                    mDroppedFrames++;
                }
                myEventLog("MEDIA_SR_DROPPED_FRAME(" + mDroppedFrames + ")");
                break;
            case MEDIA_SR_STARTING_BUFFER_LENGTH_MS:
                mStartingBufferLengthMs = arg1;
                myEventLog("MEDIA_SR_STARTING_BUFFER_LENGTH_MS(" + mStartingBufferLengthMs + ")");
                break;
            case MEDIA_SR_MIN_BUFFER_LENGTH_MS:
                mMinBufferLengthMs = arg1;
                myEventLog("MEDIA_SR_MIN_BUFFER_LENGTH_MS(" + mMinBufferLengthMs + ")");
                break;
            case MEDIA_SR_BUFFERING_LENGTH_MS:
                mBufferLengthMs = arg1;
                myEventLog("MEDIA_SR_BUFFERING_LENGTH_MS(" + mBufferLengthMs + ")");
                break;
            case MEDIA_SR_CPU_PERCENT:
                // not handled
                break;
            case MEDIA_SR_MEMORY_PERCENT:
                // not handled
                break;
            case MEDIA_SR_BUFFERING_STATUS_CHANGE:
                /*
                 * Buffering status may be notified with state changing. So it is treated
                 * on updatePlaybackState() also.
                 */
                myEventLog("MEDIA_SR_BUFFERING_STATUS_CHANGE(" + arg1 + ")");
                // Any nonzero arg1 counts as buffering on, for example 2 as well as 1.
                if (arg1 == 0) {
                    updateBufferingState(false);
                } else {
                    updateBufferingState(true);
                }
        }
    }

    /**
     * UNDEFINED exists only between a reset and the first state. BUFFERING is never sent as a
     * state code; notifyPlaybackStatus derives it from the buffering flag.
     */
    public enum Playback {
        UNDEFINED,
        PLAYING,
        PAUSED,
        STOPPED,
        BUFFERING,
        UNKNOWN,
        ERROR,
    };
}
