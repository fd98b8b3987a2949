package com.dorsafen.nxg.quickmarkview;

/**
 * Callback used by the refresh timer.
 */

interface BlobFetchCallback {

  /**
   * Return false when the request could not be issued. Refreshing then stops and a network error
   * is reported.
   */
  boolean fetchBlob(String timelineId);

}
