package com.dorsafen.nxg.quickmarkview;

import java.util.ArrayList;

/**
 * Class representing the sequence of timelines as images.
 * Handles 1st image selection after blob reception and timeline period expiration.
 *
 * It schedules the blob refresh and calls back the blob fetch function.
 */

class TimelineCore {

  private final Callbacks.StringCallback logger;
  private final Callbacks.ErrorListener errorListener;
  private final Callbacks.ByteTransform signatureCalculator;
  private RestartableTimer blobTimer;
  private final RestartableTimer imageTimer;
  private int currentIndex = 0;
  private ArrayList frames;
  private String surfaceId;
  private final Callbacks.ByteCallback blobListener;
  private final ImageViewUpdater imageUpdater;
  private final BlobFetchCallback blobFetchCallback;

  /**
   * get surface ID
   *
   * @return surface ID
   */
  String getSurfaceId() {
    return surfaceId;
  }

  /**
   * pause timeline
   */
  synchronized void pause() {
    // Does nothing before the first frames load or after clearFrames, so a pending blob refresh
    // keeps running then.
    if (frames == null || frames.isEmpty())
      return;

    if (blobTimer != null)
      blobTimer.pause();

    if (imageTimer != null)
      imageTimer.pause();
  }

  /**
   * resume timeline
   */
  synchronized void resume() {
    if (frames == null || frames.isEmpty())
      return;

    if (blobTimer != null)
      blobTimer.resume();
    if (imageTimer != null)
      imageTimer.resume();
  }


  /*
    showCurrentFrame

    calls back the image update function
  */
  private void showCurrentFrame() {
    // frames must be non-empty here. Callers reach this only after a successful parse, which never
    // yields an empty list.
    if (imageUpdater != null) {
      TimelineFrame current = (TimelineFrame)frames.get(currentIndex);
      imageUpdater.updateImage(current.imageData);
    }
  }


  /*
    scheduleNextFrame

    schedule the next frame.
  */
  private void scheduleNextFrame() {
    TimelineFrame current = (TimelineFrame)frames.get(currentIndex);
    int delay = current.displayDuration;
    // One-second floor: a duration of 250 is shown for 1000 ms.
    if (delay < 1000)
      delay = 1000;
    // Scheduling replaces the previous image timer.
    imageTimer.schedule(delay, new ImageAdvanceTask());
    if (logger != null) logger.onString("core - schedule timer for next image in "+delay+"ms");
  }


  /**
   * TimerCallback used to relaunch get next frame callback periodically.
   */
  class ImageAdvanceTask implements TimerCallback {

    /**
     * callback invoked by the internal timer.
     *
     * This method selects the next frame and display it.
     */
    @Override
    public void onTimeout() {
      advanceFrame();
    }
  }


  /**
   * advance to next frame and display.
   */
  synchronized void advanceFrame() {
    if (frames.size() > 0) {
      int nextIndex = currentIndex;
      nextIndex = (nextIndex+1) % frames.size();
      // With a single frame the index does not change, so that frame stays and no timer is
      // rescheduled.
      if (nextIndex != currentIndex) {
        if (logger != null) logger.onString("core - switching to img "+nextIndex+" / "+frames.size());
        currentIndex = nextIndex;
        showCurrentFrame();
        scheduleNextFrame();
      }
    }
  }


  /**
   * clear frames (used when the view is stopped).
   */
  synchronized void clearFrames() {
    if (frames != null)
      frames.clear();
  }


  /**
   * called when a new blob has been received
   *
   * @param blob encoded proto-buffer blob.
   * @param skipValidityCheck do not check the blob validity dates
   * @throws BlobParsingException parsing error.
   */
  void updateBlob(byte[] blob, boolean skipValidityCheck) throws BlobParsingException {
    BlobParser parser = null;
    try {
      // The current surfaceId is passed so a reuse blob can be matched against it.
      parser = new BlobParser(blob, skipValidityCheck, surfaceId, signatureCalculator, blobListener);
      parser.parse();
    } catch (BlobParsingException|BadParameterException e) {
       if (logger != null) logger.onString("core.updateBlob - error: "+ e.getMessage());
      // Both exception types are rethrown as BlobParsingException with the same message.
      throw new BlobParsingException(e.getMessage());
    }
    // when the blob is valid, save the surfaceid
    surfaceId = parser.getTimelineHash();
    // schedule next blob fetch
    if (blobFetchCallback != null) {
      // For example, 0 or 3000 becomes 5000, while 8000 is kept.
      int refresh = parser.getFetchInterval();
      final int DEFAULT_BLOB_REFRESH_INTERVAL = 5000; // minimum refresh interval
      if (refresh < DEFAULT_BLOB_REFRESH_INTERVAL)
        refresh = DEFAULT_BLOB_REFRESH_INTERVAL;
      BlobRefreshTask task = new BlobRefreshTask(blobFetchCallback, errorListener, logger, surfaceId);
      if (logger != null) logger.onString("core - updateBlob - schedule timer for next blob in "+refresh+"ms");
      // Scheduled before the reuse check, so reuse blobs still trigger the next refresh.
      blobTimer.schedule(refresh, task);
    }
    // A reuse blob leaves the current frames, index and image timer untouched.
    if (parser.isReusePrevious())
      return;
    // clear old frames and load the new ones
    synchronized (this) {
      // Swapped under the lock so advanceFrame on the timer thread never sees a half-replaced
      // list.
      currentIndex = 0;
      frames = parser.getFrames();
      // display first image in timeline
      showCurrentFrame();
      if (frames.size() > 0)
        scheduleNextFrame();
    }
  }


  /**
   * TimerCallback used to relaunch blob fetch callback periodically.
   */
  static class BlobRefreshTask implements TimerCallback {
    private final BlobFetchCallback fetchCallback;
    private final Callbacks.ErrorListener errorListener;
    private final Callbacks.StringCallback logger;
    private final String url;

    BlobRefreshTask(BlobFetchCallback fetchCallback, Callbacks.ErrorListener errorListener, Callbacks.StringCallback logger, String url) {
      this.fetchCallback = fetchCallback;
      this.errorListener = errorListener;
      this.logger = logger;
      this.url = url;
    }

    /**
     * callback invoked by the internal timer.
     */
    @Override
    public void onTimeout() {
      // relaunch the downloader
      if (fetchCallback != null) {
        if (!fetchCallback.fetchBlob(url)) {
          if (logger != null) logger.onString("core - getNewBlobCb failed: blob won't be refreshed anymore");
          // errorListener is never null because the constructor rejects it. No further refresh is
          // scheduled after a failure.
          errorListener.onError(Callbacks.ErrorCode.networkError, "failed to get blob");
        }
      }
    }
  }


  /**
   * Timeline constructor.
   *
   * @param imageUpdater image view to update.
   * @param fetchCallback get new blob function (may be null).
   */
  TimelineCore(Callbacks.StringCallback logger, Callbacks.ErrorListener errorListener, Callbacks.ByteTransform signatureCallback, Callbacks.ByteCallback blobListener, ImageViewUpdater imageUpdater, BlobFetchCallback fetchCallback) throws BadParameterException {
    if (signatureCallback == null)
      throw new BadParameterException("signatureCalculator cannot be null");
    if (errorListener == null)
      throw new BadParameterException("errorListener cannot be null");
    if (imageUpdater == null)
      throw new BadParameterException("imageViewUpdater cannot be null");
    this.logger = logger;
    this.errorListener = errorListener;
    this.signatureCalculator = signatureCallback;
    this.blobListener = blobListener;
    this.imageUpdater = imageUpdater;
    this.blobFetchCallback = fetchCallback;
    imageTimer = new RestartableTimer("image", logger);
    // Without a fetch callback there is no blob timer, and updateBlob never schedules a refresh.
    if (this.blobFetchCallback != null)
      blobTimer = new RestartableTimer("blob", logger);
  }
}
