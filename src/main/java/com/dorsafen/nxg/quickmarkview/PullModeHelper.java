/*
 * Bridges a BlobClient and a TimelineCore in pull mode: blobs handed to onFrame are parsed and
 * shown by the core, and the core's refresh timer calls fetchBlob to issue the next request. start
 * sends the first request, and pause and resume freeze the core's timers, re-requesting on resume
 * only if the client was running. Parse failures and errors reported to onError set errorFlag and
 * go to the application listener, and setToken and start use that flag to restart requests.
 */
package com.dorsafen.nxg.quickmarkview;

/**
 * Pull mode helper: connects the blob client to the timeline core.
 */
class PullModeHelper implements Callbacks.ErrorListener, FrameListener, BlobFetchCallback {

  private Callbacks.StringCallback logger;
  private boolean started = false;
  /**
   * fetchBlob forwards the timeline ID while this is true and null otherwise.
   */
  private boolean firstRun = true;
  private final TimelineCore core;
  private final boolean pullMode;
  protected BlobClient client;
  /**
   * Records at pause time whether the client had a request running, so resume restarts only what
   * was active.
   */
  private boolean paused;
  private Callbacks.ErrorListener errorListener;
  /**
   * Set by any reported error. It lets setToken and start restart the request afterwards.
   */
  private boolean errorFlag = false;

  /**
   * pull mode constructor.
   * @param token tenant token
   * @param certPEM certificate in PEM format (usually base64 encoded).
   * @param url server (client) URL
   * @param signatureCalculator signature callback (checks blob signature against signed quickmark data).
   * @param errorListener application callback for error handling.
   * @param logger application callback for debug traces.
   * @throws BadParameterException
   */
  PullModeHelper(String token, String certPEM, String url, Callbacks.ByteTransform signatureCalculator, Callbacks.ByteCallback blobListener, Callbacks.ErrorListener errorListener, Callbacks.StringCallback logger, ImageViewUpdater imageUpdater) throws BadParameterException {
    if ( token == null || token.isEmpty())
      throw new BadParameterException("token cannot be null or empty");
    if (url == null || url.isEmpty())
      throw new BadParameterException("url cannot be null or empty");
    if (signatureCalculator == null)
      throw new BadParameterException("signatureCalculator cannot be null");
    if (errorListener == null)
      throw new BadParameterException("errorListener cannot be null");
    if (imageUpdater == null)
      throw new BadParameterException("imageViewUpdater cannot be null");
    setup("Pull Mode", errorListener, logger);
    pullMode = true;
    // Fixed retry values 400 and 180 match RetryBackoff's own defaults; the other constructor
    // takes them from the caller.
    client = new BlobClient(url, token, certPEM, 400, 180, this, logger, this);
    // The core gets this helper as its fetch callback, so its blob timer calls fetchBlob; the core
    // reports its own refresh failures straight to the application listener.
    core = new TimelineCore(logger, errorListener, signatureCalculator, blobListener, imageUpdater, this);
  }


  private void setup(String mode, Callbacks.ErrorListener errorListener, Callbacks.StringCallback logger) {
      this.logger = logger;
      this.errorListener = errorListener;
      if (logger != null) logger.onString("Helper - "+mode);
  }


  // FrameListener
  @Override
  public void onFrame(byte[] frame) {
    try {
      // Validity dates are checked here (false), unlike a caller that skips them.
      core.updateBlob(frame, false);
    } catch (Exception e) {
      errorFlag = true;
      // Falls back to fixed text when the exception carries no message.
      String msg = e.getMessage() == null ? "parsing failed" : e.getMessage();
      onError(Callbacks.ErrorCode.pullModeInvalidBlob, msg);
    }
  }

  // BlobFetchCallback
  @Override
  public boolean fetchBlob(String timelineId) {
    return client.requestBlob(firstRun ? timelineId : null);
  }

  // Callbacks.ErrorListener
  @Override
  public void onError(Callbacks.ErrorCode errorCode, String error) {
    // The flag is set before forwarding, so a listener that calls start or setToken from this
    // callback already sees the error state.
    errorFlag = true;
    errorListener.onError(errorCode, error);
  }

  // QuickMarkview
  void stop() {
    // Pausing first stops the timers and records the client state; the frames are cleared
    // afterwards, so later core pause and resume calls return early.
    pause();
    core.clearFrames();
  }

  String getSurfaceId() { return core.getSurfaceId(); }

  void pause() {
    core.pause();
    // Only a running client is marked for restart on resume.
    if (pullMode)
      paused = client.isRunning();
  }

  void resume() {
    core.resume();
    if (paused) {
      if (logger != null) logger.onString("Helper - resumeTimeline: restarting ");
      paused = false;
      // Requests with the current surface ID, which is null until a blob has been parsed.
      client.requestBlob(core.getSurfaceId());
    }
  }


  // QuickMarkview
  void setToken(String token) throws BadParameterException, ForbiddenMethodException, StartFailedException {
    if (!pullMode)
      throw new ForbiddenMethodException("call to setToken is forbidden in push mode");
    if (token == null || token.isEmpty())
      throw new BadParameterException("the token string cannot be null or empty");
    client.setToken(token);
    // A new token restarts requests only once the helper has started and an error has been flagged
    // since.
    if (started && errorFlag) {
      paused = false;
      errorFlag = false;
      if (!client.requestBlob(null)) {
        throw new StartFailedException("getBlob failed");
      }
    }
  }


  // QuickMarkview
  void start() throws ForbiddenMethodException, StartFailedException {
    if (!pullMode)
      throw new ForbiddenMethodException("start call forbidden in push mode");
    // A repeated start without an error is a no-op; after an error it falls through and reissues
    // the first request.
    if (started && !errorFlag) {
      if (logger != null) logger.onString("Helper - ignored call to start(): already started");
      return;
    }
    if (errorFlag) {
      if (logger != null) logger.onString("Helper - start() after an error - restarting");
    }
    paused = false;
    errorFlag = false;
    // started is set only after the request is issued, so a failure leaves it false and start can
    // be retried.
    if (!client.requestBlob(null)) {
      throw new StartFailedException("getBlob failed (internal error)");
    }
    started = true;
  }


  // QuickMarkview
  PullModeHelper(String token, String certPEM, String url, int initialDelay, int maxDelaySeconds, Callbacks.ByteTransform signatureCallback, Callbacks.ByteCallback blobListener, Callbacks.ErrorListener errorListener, Callbacks.StringCallback logger, ImageViewUpdater imageUpdater) throws BadParameterException {
    if (token == null || token.isEmpty())
      throw new BadParameterException("token cannot be null or empty");
    if (url == null || url.isEmpty())
      throw new BadParameterException("url cannot be null or empty");
    if (signatureCallback == null)
      throw new BadParameterException("signatureCalculator cannot be null");
    if (errorListener == null)
      throw new BadParameterException("errorListener cannot be null");
    if (imageUpdater == null)
      throw new BadParameterException("imageViewUpdater cannot be null");
    setup("Pull Mode", errorListener, logger);
    pullMode = true;
    // Same wiring as the other constructor, but with caller-supplied retry values instead of 400
    // and 180.
    client = new BlobClient(url, token, certPEM, initialDelay, maxDelaySeconds, this, logger, this);
    core = new TimelineCore(logger, errorListener, signatureCallback, blobListener, imageUpdater, this);
  }


}
