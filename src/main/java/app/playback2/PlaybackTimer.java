/*
 * Watchdog that fires once after 30 seconds unless stopped. start() replaces any running countdown
 * thread, which ticks each second and posts to the handler when the count reaches the limit. The
 * handler acts only if the message came from the current countdown, then stops it, sends a device
 * report with the content id, position and bitrate, shows a timeout message and calls the
 * listener's onTimeout.
 */
package app.playback2;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.ixvinix.myVideotv.R;
import com.ixvinix.runnable.DeviceReportRunnable;

import app.errors.ErrorDialogManager;
import app.player.PauseAction;

public class PlaybackTimer {

    private final int timeoutSeconds = 30;
    private Activity activity = null;
    private CountdownThread countdown = null;
    private PauseAction listener = null;

    private String contentId;
    private String videoPosition;
    private String bitrate;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Comparing obj with countdown drops a late message from a thread that stop() or a
            // restart already replaced.
            if (msg.what == 0 && msg.obj == countdown) {
                stop();
                Activity a = activity;
                String actionCode = activity.getString(R.string.e3);
                String actionMessage = "contentID=" + contentId + "&videoPosition=" + videoPosition + "&bitrate=" + bitrate + "&" + "";
                DeviceReportRunnable device = new DeviceReportRunnable(a, null, actionCode, actionMessage);
                new Thread(device).start();

                ErrorDialogManager.getInstance().showMessageError(a, activity.getString(R.string.k0, timeoutSeconds));
                listener.onTimeout();
            }
        }
    };

    public PlaybackTimer(Activity activity, PauseAction listener, String contentId, String videoPosition, CharSequence strBitrateShape) {
        this.activity = activity;
        this.listener = listener;
        this.contentId = contentId;
        this.videoPosition = videoPosition;
        this.bitrate = (String) strBitrateShape;
    }

    public void start() {
        stop();
        countdown = new CountdownThread();
        countdown.start();
    }

    public void stop() {
        if (countdown != null) {
            // The flag and interrupt wake the sleeping thread and end its loop at the next check;
            // clearing the field makes its pending messages fail the handler's match.
            countdown.setStopped(true);
            countdown.interrupt();
            countdown = null;
        }
    }

    private class CountdownThread extends Thread {
        private int elapsed = 0;
        private boolean stopped = false;

        void setStopped(boolean stopped) {
            this.stopped = stopped;
        }

        @Override
        public void run() {
            while (!stopped) {
                try {
                    Thread.sleep(1000);
                    elapsed++;
                } catch (InterruptedException e) {
                }

                // Equality posts only once, at 30 ticks; the loop keeps sleeping until stop() sets
                // the flag, which the handler does.
                if (elapsed == timeoutSeconds) {
                    handler.obtainMessage(0, this).sendToTarget();
                }
            }
        }
    }
}
