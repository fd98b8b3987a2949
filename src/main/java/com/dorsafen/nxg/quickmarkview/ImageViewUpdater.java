package com.dorsafen.nxg.quickmarkview;

/**
 * Callback used by the frame selector to display a new image.
 */

interface ImageViewUpdater {
  /**
   * Receives PNG bytes, often on a timer thread.
   */
  void updateImage(byte[] imageData);
}
