package com.dorsafen.nxg.quickmarkview;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Base64;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Pull-mode client: fetches one blob from the Quickmark server per request, on its own thread,
 * retrying with the backoff until the retry window closes. A fetched blob goes to the frame
 * listener, a request that gave up goes to the error listener as a network error.
 */
class BlobClient {

  private final String url;
  private volatile String token;
  private final SSLSocketFactory sslSocketFactory;
  private final FrameListener frameListener;
  private final Callbacks.StringCallback logger;
  private final Callbacks.ErrorListener errorListener;
  private final RetryBackoff backoff = new RetryBackoff();
  private volatile boolean running;

  /**
   * @param certPEM server certificate (PEM, or PEM in base64); null or empty trusts the system CAs.
   * @param initialDelay first retry delay in ms.
   * @param maxDelaySeconds how long a request keeps retrying, in seconds.
   */
  BlobClient(String url, String token, String certPEM, int initialDelay, int maxDelaySeconds, FrameListener frameListener, Callbacks.StringCallback logger, Callbacks.ErrorListener errorListener) throws BadParameterException {
    backoff.configure(new RetryParameters(initialDelay, maxDelaySeconds));
    this.url = url;
    this.token = token;
    this.frameListener = frameListener;
    this.logger = logger;
    this.errorListener = errorListener;
    this.sslSocketFactory = certPEM == null || certPEM.isEmpty() ? null : trusting(certPEM);
  }

  private static SSLSocketFactory trusting(String certPEM) throws BadParameterException {
    try {
      byte[] pem = certPEM.contains("-----BEGIN") ? certPEM.getBytes(StandardCharsets.US_ASCII)
              : Base64.getMimeDecoder().decode(certPEM);
      Certificate cert = CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(pem));
      KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
      store.load(null, null);
      store.setCertificateEntry("quickmark", cert);
      TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      tmf.init(store);
      SSLContext context = SSLContext.getInstance("TLS");
      context.init(null, tmf.getTrustManagers(), null);
      return context.getSocketFactory();
    } catch (Exception e) {
      throw new BadParameterException("invalid certificate: " + e.getMessage());
    }
  }

  void setToken(String token) {
    this.token = token;
  }

  /** true while a request is being fetched or retried. */
  boolean isRunning() {
    return running;
  }

  /**
   * Starts fetching a blob. A request already running is kept.
   *
   * @param timelineId current surface ID sent to the server, or null.
   * @return false when the request could not be started.
   */
  synchronized boolean requestBlob(final String timelineId) {
    if (running)
      return true;
    running = true;
    backoff.markAttempt();
    try {
      new Thread(new Runnable() {
        @Override
        public void run() {
          fetchWithRetries(timelineId);
        }
      }, "quickmark-blob").start();
    } catch (Throwable t) {
      running = false;
      return false;
    }
    return true;
  }

  private void fetchWithRetries(String timelineId) {
    while (true) {
      try {
        byte[] blob = fetch(timelineId);
        backoff.reset();
        running = false;
        frameListener.onFrame(blob);
        return;
      } catch (IOException e) {
        if (logger != null) logger.onString("client - request failed: " + e.getMessage());
        if (!backoff.isActive()) {
          running = false;
          errorListener.onError(Callbacks.ErrorCode.networkError, "blob request failed: " + e.getMessage());
          return;
        }
        try {
          Thread.sleep((long) (backoff.nextDelay() * 1000));
        } catch (InterruptedException ie) {
          running = false;
          return;
        }
      }
    }
  }

  private byte[] fetch(String timelineId) throws IOException {
    String target = url;
    if (timelineId != null && !timelineId.isEmpty())
      target += (url.contains("?") ? "&" : "?") + "timelineId=" + URLEncoder.encode(timelineId, "UTF-8");
    HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
    try {
      if (sslSocketFactory != null && connection instanceof HttpsURLConnection)
        ((HttpsURLConnection) connection).setSSLSocketFactory(sslSocketFactory);
      connection.setConnectTimeout(10000);
      connection.setReadTimeout(10000);
      connection.setRequestProperty("Authorization", "Bearer " + token);
      int status = connection.getResponseCode();
      if (status / 100 != 2)
        throw new IOException("HTTP status " + status);
      try (InputStream in = connection.getInputStream()) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0)
          out.write(buffer, 0, n);
        return out.toByteArray();
      }
    } finally {
      connection.disconnect();
    }
  }
}
