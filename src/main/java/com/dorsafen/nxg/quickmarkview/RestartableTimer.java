package com.dorsafen.nxg.quickmarkview;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Class to handle timer during pause and restart
 */
class RestartableTimer {
  private boolean paused = false;
  private final String name;
  private long remainingMs;
  private Date startTime;
  private Timer timer;
  private TimerCallback task;
  private TimerTask timerTask;
  private final Callbacks.StringCallback logger;

  /**
   * TimerTask running the timer callback.
   */
  static class TimerCallbackTask extends TimerTask {

    private final TimerCallback callback;

    TimerCallbackTask(TimerCallback callback) { this.callback = callback; }

    @Override
    public void run() {
      if (callback != null)
        callback.onTimeout();
    }
  }


  /**
   * cancel timer
   */
  private void cancelTimer() {
    if (timer != null)
      timer.cancel();
    // A cancelled java.util.Timer cannot be reused, so a new one is created on every arm.
    timer = null;
    timerTask = null;
  }


  /**
   * start a timer, assumes the timer has been cancelled first
   * if not, the previous timer will keep running until complete.
   */
  private void armTimer() {
    timerTask = new TimerCallbackTask(task);
    timer = new Timer(name);
    // pause measures elapsed time from this moment.
    startTime = new Date(); // fetch time when starting (for pause / resume)
    // The callback runs once, on a new thread named after this timer.
    timer.schedule(timerTask, remainingMs);
  }


  /**
   * schedule timer
   *
   * @param delay delay after which the timer callback will be called.
   * @param task a callable task, run immediately after timeour on a separate thread.
   */
  void schedule(int delay, TimerCallback task) {
    // Cancelling first stops the old task from firing as well.
    cancelTimer();
    this.task = task;
    remainingMs = delay;
    armTimer();
  }


  /**
   * pause timer.
   */
  void pause() {
    // A timer never armed (stopped before its first schedule) has nothing to pause.
    if (paused || startTime == null)
      return;
    cancelTimer();
    Date now = new Date();
    // Example: armed for 5000 ms and paused after 1200 leaves 3800. An overrun clamps to 0, so
    // resume fires at once.
    long elapsed = now.getTime() - startTime.getTime(); // elapsed time from start
    remainingMs -= elapsed;
    if (remainingMs < 0)
      remainingMs = 0;
    if (logger != null) logger.onString("pause "+name+" timer - remaining "+remainingMs);
    paused = true;
  }


  /**
   * resume timer.
   */
  void resume() {
    if (!paused)
      return;
    if (logger != null) logger.onString("resume "+name+" timer - remaining "+remainingMs);
    // Re-arms with only the remaining time and resets the start time.
    armTimer();
    paused = false;
  }


  /**
   * Constructor
   * @param name timer name
   */
  RestartableTimer(String name, Callbacks.StringCallback logger) {
    this.name = name;
    this.logger = logger;
  }

}
