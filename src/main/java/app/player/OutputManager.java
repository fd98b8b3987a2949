/*
 * Process-wide holder of playback output state: getInstance lazily creates one OutputManager and
 * returns that same instance on every later call, and callers read the HDMI and mirror flags
 * through it.
 */
package app.player;

import android.os.Handler;
import android.os.Message;

public class OutputManager {

    public enum OutputMode {
        BUILT_IN,
        MIRROR,
        HDMI
    }

    private static OutputManager instance;
    private OutputMode outputMode = OutputMode.BUILT_IN;
    private boolean hdmiConnected;
    private boolean mirrorEnabled;
    /**
     * new Handler() binds to the creating thread's Looper, so the first getInstance call must run
     * on a thread with a Looper or construction throws.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
        }
    };

    public static OutputManager getInstance() {
        if ( instance == null )
            instance = new OutputManager();
        return instance;
    }

    private OutputManager() {
    }

    public boolean isHdmiConnected() {
        return hdmiConnected;
    }

    public boolean isMirrorEnabled() {
        return mirrorEnabled;
    }
}
