package com.dorsafen.nxg.quickmarkview;

/**
 * Client callbacks for incoming blobs.
 *
 */
interface FrameListener {
  /**
   * PullModeHelper parses these bytes as an encoded blob.
   */
  void onFrame(byte[] jpegBytes);
}
