/*
 * Runs QuickMarkView in pull mode against a local HttpServer that serves one fixed blob. serve
 * starts the server and returns its URL. start builds the view with that URL, a token, the shared
 * SHA256 transform and callbacks that queue each blob and each "code: message" error, then resumes
 * it so it begins fetching. The server records every Authorization header it receives, and
 * tearDown stops the view before the server.
 */
package com.dorsafen.nxg.quickmarkview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Pull mode: the view requests a blob from the Quickmark server and shows its timeline. */
@RunWith(RobolectricTestRunner.class)
public class QuickMarkViewTest {
  /**
   * Each queue holds at most 4 entries, and add throws IllegalStateException when a queue is full.
   */
  private final BlockingQueue<String> received = new ArrayBlockingQueue<>(4);
  private final BlockingQueue<String> errors = new ArrayBlockingQueue<>(4);
  private HttpServer server;
  private QuickMarkView view;

  @After
  public void tearDown() {
    if (view != null) view.stop();
    if (server != null) server.stop(0);
  }

  private String serve(byte[] blob) throws Exception {
    // Port 0 lets the system pick a free port, which is read back from getAddress to build the
    // URL.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/blob", exchange -> {
      received.add(exchange.getRequestHeaders().getFirst("Authorization"));
      exchange.sendResponseHeaders(200, blob.length);
      exchange.getResponseBody().write(blob);
      exchange.close();
    });
    server.start();
    return "http://127.0.0.1:" + server.getAddress().getPort() + "/blob";
  }

  private QuickMarkView start(String url, BlockingQueue<byte[]> blobs) throws Exception {
    view = new QuickMarkView(RuntimeEnvironment.getApplication(), url, "tenant-token", null, Blobs.SHA256,
        blobs::add, (code, message) -> errors.add(code + ": " + message), null);
    view.resume();
    return view;
  }

  @Test
  public void blobFromTheServerSetsTheSurface() throws Exception {
    long now = System.currentTimeMillis() / 1000;
    // The times are Unix seconds: issued a minute ago and expiring in an hour, so the blob falls
    // inside its validity window.
    byte[] blob = Blobs.blob("surface-7", now - 60, now + 3600, false, true, Blobs.png(1));
    BlockingQueue<byte[]> blobs = new ArrayBlockingQueue<>(2);
    start(serve(blob), blobs);

    assertArrayEquals(blob, blobs.poll(10, TimeUnit.SECONDS));
    assertEquals("Bearer tenant-token", received.poll(1, TimeUnit.SECONDS));
    // the blob listener runs during parsing, just before the surface is set
    for (int i = 0; i < 100 && view.getSurfaceId() == null; i++) Thread.sleep(20);
    assertEquals("surface-7", view.getSurfaceId());
    // An empty queue prints as [], so this asserts that no error was reported.
    assertEquals("[]", errors.toString());
  }

  @Test
  public void blobWithABadSignatureIsReportedToTheApplication() throws Exception {
    long now = System.currentTimeMillis() / 1000;
    start(serve(Blobs.blob("surface-7", now - 60, now + 3600, false, false, Blobs.png(1))), new ArrayBlockingQueue<>(2));

    // The error arrives in the callback's "code: message" format, and the surface stays unset.
    assertEquals("pullModeInvalidBlob: blob has bad signature", errors.poll(10, TimeUnit.SECONDS));
    assertEquals(null, view.getSurfaceId());
  }
}
