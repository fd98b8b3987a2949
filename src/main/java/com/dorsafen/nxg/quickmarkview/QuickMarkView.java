package com.dorsafen.nxg.quickmarkview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * An Android View subclass that triggers and receive visual blobs from a Quickmark server
 * and display the mosaic composition.
 */
public class QuickMarkView extends View implements ImageViewUpdater {

  /**
   * Optional; every use checks it for null.
   */
  Callbacks.StringCallback logger;
  PullModeHelper helper;
  private volatile Bitmap currentBitmap;
  private Rect bounds;

  /**
   * Gives onDraw a non-null Rect before the first frame arrives. With no bitmap, nothing is drawn.
   */
  private void resetState() {
    currentBitmap = null;
    bounds = new Rect(0, 0, 0, 0);
  }

  /**
   * Instantiate a new QuickMarkView object.
   * @param context link to the calling context, needed by the underlying View class.
   * @param url URL where the blob server is available.
   * @param token token issued for the server URL.
   * @param certB64 certificate issued for the server URL.
   * @param signatureCalculator signature callback (produces a signature of the timeline protobuf, to be validated against the timelineSignature field of the blob).
   * @param blobCallback application callback receiving each valid blob.
   * @param errorListener application callback for error handling.
   * @param logger application callback for debug traces.
   * @throws BadParameterException invalid parameter passed to constructor.
   */
  public QuickMarkView(Context context, String url, String token, String certB64, Callbacks.ByteTransform signatureCalculator, Callbacks.ByteCallback blobCallback, Callbacks.ErrorListener errorListener, Callbacks.StringCallback logger) throws BadParameterException {
    super(context);
    resetState();
    this.logger = logger;
    // Throws BadParameterException for a null or empty token or url, or a null signature callback,
    // error listener or image updater.
    helper = new PullModeHelper(token, certB64, url, signatureCalculator, blobCallback, errorListener, logger, this);
  }

  @NonNull
  public static String getVersion() {
    return "2.1.2";
  }


  /**
   * update image callback (internal: called from TimelineCore)
   *
   * @param imageData PNG image
   */
  @Override
  public void updateImage(byte[] imageData) {
    if (logger != null) logger.onString("update view");
    // Called from timer threads, not the UI thread. decodeByteArray returns null for undecodable
    // bytes, and onDraw then draws nothing.
    currentBitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
    // postInvalidate, unlike invalidate, may be called off the UI thread.
    postInvalidate();
  }

  /**
   * stop the server requests.
   */
  public void stop() {
    // Pauses the timers and clears the frames, so a later start shows nothing until a new blob
    // arrives.
    helper.stop();
  }

  /**
   * resume the timeline and make the view visible.
   */
  public void start() {
    // Timers resume only if frames are loaded. A blob is requested again only if the client was
    // running at the last pause.
    helper.resume();
    setVisibility(View.VISIBLE);
  }

  /**
   * start the blob requests.
   *
   * @throws ForbiddenMethodException method called in push mode.
   * @throws StartFailedException get blob failed.
   */
  public void resume() throws ForbiddenMethodException, StartFailedException {
    // Does nothing if already started with no error since. Otherwise it requests a blob.
    helper.start();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    // Reuses one Rect instead of allocating one on every draw.
    bounds.left = 0;
    bounds.top = 0;
    bounds.bottom = getHeight();
    bounds.right = getWidth();
    // A null source rectangle scales the whole bitmap into bounds.
    Bitmap bitmap = currentBitmap;
    if (bitmap != null)
      canvas.drawBitmap(bitmap, null, bounds, null);
  }

  /**
   * set token after a network outage for instance.
   *
   * automatically restarts the pull request after an error.
   * @param token new token.
   * @throws BadParameterException invalid parameter error.
   * @throws ForbiddenMethodException method called in push mode.
   * @throws StartFailedException after an error, get blob failed.
   */
  public void setToken(@NonNull String token) throws BadParameterException, ForbiddenMethodException, StartFailedException {
    helper.setToken(token);
  }

  /**
   * gets the surface ID (timeline hash) of the current surface.
   *
   * null is returned until a blob has been received and parsed.
   * @return surface ID string or null.
   */
  @Nullable
  public String getSurfaceId() { return helper.getSurfaceId(); }

}
