package com.dorsafen.nxg.quickmarkview;

/**
 * Runs on the timer's own thread, not the caller's.
 */
interface TimerCallback {
  /**
   * called by a timer (to be implemented).
   */
  void onTimeout();
}
