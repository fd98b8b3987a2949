/*
 * Counts playback seconds for a bound PlayerControl session on a background loop that ticks once
 * per second. Based on play or pause state and the remaining quotas, the loop posts messages to
 * two Handlers, which then run on the thread that created this object. start binds the context and
 * session, clears the run flags and starts the loop. While playing with pass quota left, a request
 * is sent once 300 counted seconds have passed. While paused after activation, the quota
 * thresholds are checked every 10 seconds. The request reports to the finish handler, which marks
 * the state finished and stops the loop.
 */
package app.playback2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ixvinix.runnable.PurchaseNotAllowReturnThread;

import app.util.AppUtils;

import java.lang.ref.WeakReference;

import app.tracking.PlayerControl;

@SuppressWarnings("FieldCanBeLocal")
public class PlayerState {

    // Bound objects
    private Context context;
    private PlayerControl session;
    /**
     * The loop checks itself against this field on every pass. Assigning a new thread therefore
     * retires the old loop even if nothing interrupts it.
     */
    private volatile Thread timerThread;
    private PurchaseNotAllowReturnThread requestTask;

    // Parameters
    private final int checkInterval = 10;   // Seconds
    /**
     * The limit is measured from the moment counting starts, because elapsed is reset to 0 then.
     */
    private final int timeoutSeconds = 300;   // Seconds
    public boolean stopped = false;

    // Variables
    public boolean active = false;
    public boolean counting = false;
    public boolean finished = false;
    /**
     * Goes up by one only after a full one-second sleep. It is reset to 0 by start, by activation
     * (message 0) and when counting begins.
     */
    private volatile int elapsed = 0;

    // Handlers
    private final TickHandler tickHandler = new TickHandler(this);
    /**
     * Both handlers use Handler's no-argument constructor, which binds them to the Looper of the
     * thread building this object. That thread must have a Looper, and handleMessage runs there
     * rather than on the timer thread.
     */
    private final FinishHandler finishHandler = new FinishHandler(this);

    /**
     * Tick Handler
     */
    private static class TickHandler extends Handler {

        /**
         * The weak reference keeps queued messages from keeping this object reachable. Once the
         * object has been collected, handleMessage returns without doing anything.
         */
        private final WeakReference ref;

        TickHandler(PlayerState state) {
            this.ref = new WeakReference<>(state);
        }

        @Override
        public void handleMessage(Message msg) {
            PlayerState state = (PlayerState) ref.get();
            if(state == null) return;

            switch (msg.what) {
                // Activate
                case 0:
                    // Message 0 (activation). The loop posts it on every paused tick until active
                    // becomes true here, so setting the flag is what stops the repeats.
                    state.active = true;
                    synchronized (state) {
                        state.elapsed = 0;
                    }
                    // A quota of zero or less reports quota zero and disables quota tracking. Any
                    // positive quota enables it and starts counting.
                    if (state.session.getQuota() > 0) {
                        // Start counting
                        state.session.setQuotaEnabled(true);
                        state.session.startCounting();
                    } else {
                        // QuotaZero
                        state.session.onQuotaZero();
                        state.session.setQuotaEnabled(false);
                    }
                    break;
                // Send request
                case 1:
                    // Message 1 is posted by checkTimeout and by checkQuota.
                    state.startRequest();
                    break;
            }

            super.handleMessage(msg);
        }
    }

    /**
     * Finish Handler
     */
    private static class FinishHandler extends Handler {
        private final WeakReference ref;

        FinishHandler(PlayerState state) {
            this.ref = new WeakReference<>(state);
        }

        @Override
        public void handleMessage(Message msg) {
            PlayerState state = (PlayerState) ref.get();
            if (state == null) return;

            // Retry the request unless the result is 5000
            if (msg.what != 5000) {
                state.startRequest();
            }

            // This runs even when a retry was just started. The loop stops either way, and the
            // retry's result comes back here again, which starts another request unless the code
            // is 5000.
            state.finished = true;
            state.stopTimer();

            super.handleMessage(msg);
        }
    }

    /**
     * Sends the request on a background thread
     */
    private void startRequest() {
        // The previous task is cancelled before being replaced, so the field holds only the newest
        // task.
        if (requestTask != null) {
            requestTask.cancel();
        }
        String uid = AppUtils.getSsoUid(context);
        String session = AppUtils.getSsoSession(context);
        // The result goes to finishHandler. The view record is read from the session at the time
        // the request is sent.
        requestTask = new PurchaseNotAllowReturnThread(finishHandler, null, uid, session, this.session.getViewRecord());
        new Thread(requestTask).start();
    }

    /**
     * Check timeout
     */
    private void checkTimeout() {
        // Once elapsed reaches 300, this posts message 1 on every tick until the timer is stopped,
        // for example by FinishHandler after a result arrives.
        if (elapsed >= timeoutSeconds) {
            tickHandler.sendEmptyMessage(1);
        }
    }

    private void checkQuota() {
        // Runs only when elapsed is a multiple of 10, including 0 just after a reset. For example,
        // 20 passes and 25 returns.
        if (elapsed % checkInterval != 0) return;

        if (session != null && session.getViewContentRule() != null) {
            // Get remain quota in minutes
            int remainQuota = (int)session.getRemainQuota() / 60000;
            int remainPassQuota = (int)session.getRemainPassQuota() / 60000;

            // Check against the length condition
            if (remainQuota > session.getViewContentRule().getConditionMinLength()) {
                // Check over-rule minimum
                if (remainPassQuota < session.getViewContentRule().getOverRuleMin()) {
                    return;
                }
            } else {
                // Check non-over-rule minimum
                if (remainPassQuota < session.getViewContentRule().getNonOverRuleMin()) {
                    return;
                }
            }

            // Send the request once the limit is reached
            tickHandler.sendEmptyMessage(1);

        }
    }

    /** @noinspection unused*/
    public void start(Context context, PlayerControl session) {
        // The earlier loop is stopped and the run state is cleared before rebinding, so the new
        // session goes through activation again.
        stopTimer();
        // The flags are cleared so the new session must be activated again and startTimer's
        // finished guard does not block it.
        active = false;
        counting = false;
        finished = false;
        synchronized (this) {
            elapsed = 0;
        }

        this.context = context;
        this.session = session;

        startTimer();
    }

    /**
     * Start Timer
     */
    public void startTimer() {
        // Once both finished and active are set, restarting does nothing. Only start clears
        // finished.
        if(finished && active) return;

        stopped = false;
        // The new thread replaces the field, so any older loop exits at its next condition check.
        timerThread = new Thread(new TimerLoop());
        timerThread.start();
    }

    /**
     * Stop Timer
     */
    public void stopTimer() {
        // Does nothing before the first timer has been started.
        if (timerThread == null) return;

        stopped = true;
        // The interrupt cuts the sleep short. The rest of that pass still runs, without
        // incrementing elapsed, before the loop condition sees stopped.
        timerThread.interrupt();
    }

    /**
     * Timer Loop
     */
    private class TimerLoop implements Runnable {
        @Override
        public void run() {
            while (!stopped && timerThread == Thread.currentThread()) {
                try {
                    Thread.sleep(1000);
                    synchronized (PlayerState.this) {
                        elapsed++;
                    }
                } catch (InterruptedException e) {
                    // NOP
                }

                // A missing session ends the loop without setting stopped.
                if (session == null) return;

                if (session.isPlaying()) {
                    // Playing
                    active = true;

                    // Check credit
                    if (session.getRemainPassQuota() > 0) {
                        // The first playing tick with pass quota starts counting and zeroes
                        // elapsed. Within a loop, counting is never cleared; only start clears it.
                        if (!counting) {
                            counting = true;
                            elapsed = 0;
                        }

                        if (counting) {
                            // Without a view content rule there is nothing to enforce, so the
                            // state finishes and the loop stops.
                            if (session.getViewContentRule() == null) {
                                finished = true;
                                stopTimer();
                            } else {
                                // Send the request once the timeout is reached
                                checkTimeout();
                            }
                        }
                    }
                } else {
                    // Paused
                    if (active) {
                        if (session.getViewContentRule() == null) {
                            finished = true;
                            stopTimer();
                        } else {
                            // Paused after activation: the quota thresholds are checked instead of
                            // the timeout.
                            checkQuota();
                        }
                    } else if (session.getRemainPassQuota() > 0) {
                        // Paused and never activated, with pass quota left: activation is
                        // requested through the handler.
                        tickHandler.sendEmptyMessage(0);
                    }
                }
            }
        }
    }
}
