package com.dorsafen.nxg.quickmarkview;

/**
 * Internal class encapsulating frame data:
 * Each frame includes an image blob and display duration.
 */

class TimelineFrame {
  final byte[] imageData;
  final int displayDuration;

  /**
   * displayDuration is in milliseconds; anything under 1000 is shown for 1000.
   */
  TimelineFrame(byte[] imageData, int displayDuration) {
    this.imageData = imageData;
    this.displayDuration = displayDuration;
  }
}
