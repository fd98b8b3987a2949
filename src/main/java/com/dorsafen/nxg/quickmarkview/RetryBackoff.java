package com.dorsafen.nxg.quickmarkview;

import java.util.Random;

/**
 * this class encapsulates the retry strategy.
 */
class RetryBackoff {

  private int initialDelay = 400; // in ms.
  private int maxDelaySeconds = 180; // in s.
  private double currentDelay = 0;
  private double previousDelay = 0;
  long lastAttemptTime = 0; // ms

  RetryBackoff() {
    reset();
  }


  private boolean isWithinTimeout(long now) {
    long deadline = ((long)maxDelaySeconds)*1000; // in ms
    // With 180 s, it stays active for 180000 ms after the last markAttempt. After reset,
    // lastAttemptTime is 0, so the deadline counts from the epoch.
    return now < lastAttemptTime+deadline;
  }


  /**
   * returns the last step in seconds, then grows the delay by 40% to 60%.
   */
  double nextDelay() {
    Random r = new Random();
    // Returns the step just taken, in seconds. After markAttempt with 400, the first call returns
    // 0.4 and current grows to 560 up to 640; the next call returns 0.16 up to 0.24.
    double y = (currentDelay-previousDelay)/1000;
    previousDelay = currentDelay;
    currentDelay += currentDelay * (r.nextFloat() * 0.2 + 0.4);
    return y;
  }


  boolean isReset() {
    // True right after markAttempt, before nextDelay is called.
    return previousDelay == 0;
  }


  boolean isActive() {
    return isWithinTimeout(System.currentTimeMillis());
  }


  boolean markAttempt() {
    // True only for the first attempt since construction or reset.
    boolean noTimerAttempted = lastAttemptTime <= 0L;
    currentDelay = initialDelay;
    previousDelay = 0;
    lastAttemptTime = System.currentTimeMillis();
    return noTimerAttempted;
  }


  /**
   * reset retry timer.
   */
  void reset() {
    lastAttemptTime = 0L;
  }


  /**
   * apply retry parameters to retry backoff
   *
   * @param retryParameters retry parameters parsed from client parameters.
   */
  void configure(RetryParameters retryParameters) {
    currentDelay = initialDelay = retryParameters.getInitialDelay();
    maxDelaySeconds = retryParameters.getMaxRetries();
  }


  /**
   * set retry delays to default.
   */
  void setDefaults() {
    currentDelay = 2080;
    previousDelay = 1030;
  }

}
