/*
 * Downloads the update file on a background thread into the cache directory and hands it to the
 * system installer through a FileProvider content URI. The thread and the activity share
 * downloadHandler and the cancelled flag: the thread posts code 1 for progress, then 5000 or 5001,
 * and the handler updates the bar, launches the install or shows the failure. Installer return,
 * install launch failure, download failure and back all end in finishWithResult. onDestroy raises
 * cancelled and clears the queue so no message reaches a closed screen.
 */
package com.ixvinix.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.ixvinix.myVideotv.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import network.HttpUtility;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads the update APK (extra "apkUrl", from SharpUpdateActivity) with a progress bar and hands
 * it to the package installer. When the installer returns, or the download fails, or back is
 * pressed, the result tells the update prompt how to go on: 18 for a forced update (extra
 * "forceUpdate"; the app closes), 4 otherwise (the start goes on).
 */
public class DownloadApkActivity extends SearchBaseActivity {
    /**
     * FileProvider.getUriForFile throws IllegalArgumentException unless this authority names a
     * declared provider whose paths include the cache "apk" directory.
     */
    static final String APK_AUTHORITY = "com.ixvinix.myVideotv.apkprovider";
    /**
     * Request code that ties the onActivityResult call back to the installer launch.
     */
    private static final int INSTALL_REQUEST = 5003;

    private String apkUrl = "";
    private boolean forceUpdate = false;
    private ProgressBar progressBar;
    private TextView statusText;
    private DownloadThread downloadThread;

    /**
     * Bound to the main looper, so messages sent from DownloadThread are handled on the UI thread,
     * where views may be touched.
     */
    private final Handler downloadHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // A message queued just before finish would otherwise touch a closing screen.
            if (isFinishing()) return;
            if (msg.what == 1) {
                progressBar.setProgress(msg.arg1);
                statusText.setText(getString(R.string.start2_downloading, msg.arg1));
            } else if (msg.what == 5000) {
                installApk((File) msg.obj);
            } else {
                Toast.makeText(DownloadApkActivity.this, R.string.start2_download_failed, Toast.LENGTH_LONG).show();
                finishWithResult();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScope(SearchScope.NONE);
        setContentView(R.layout.start2_download_apk);
        progressBar = findViewById(R.id.start2_download_progress);
        statusText = findViewById(R.id.start2_download_text);
        Bundle extras = getIntent().getExtras();
        // Without extras apkUrl stays empty; OkHttp's Request.Builder.url then throws
        // IllegalArgumentException inside the thread, which reports it as 5001.
        if (extras != null) {
            apkUrl = extras.getString("apkUrl", "");
            forceUpdate = extras.getBoolean("forceUpdate", false);
        }
        statusText.setText(getString(R.string.start2_downloading, 0));
        // Fixed target cache/apk/update.apk; each download overwrites the previous file because
        // FileOutputStream truncates it.
        downloadThread = new DownloadThread(apkUrl, new File(new File(getCacheDir(), "apk"), "update.apk"));
        downloadThread.start();
    }

    private void installApk(File apk) {
        // A content URI is required, since file URIs passed to another app throw
        // FileUriExposedException on Android 7 and later.
        Uri uri = FileProvider.getUriForFile(this, APK_AUTHORITY, apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivityForResult(intent, INSTALL_REQUEST);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            finishWithResult();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The installer's resultCode is ignored, so a completed and a cancelled install end the
        // same way.
        if (requestCode == INSTALL_REQUEST) {
            finishWithResult();
        }
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    private void finishWithResult() {
        setResult(forceUpdate ? 18 : 4);
        finish();
    }

    @Override
    protected void onDestroy() {
        // The thread checks the flag after each read returns, so it may still write one more
        // buffer before stopping.
        if (downloadThread != null) downloadThread.cancelled = true;
        downloadHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Replies 1 with the percentage while reading, then 5000 with the file or 5001 on failure.
     */
    class DownloadThread extends Thread {
        /**
         * Volatile so the write from the main thread is seen by the download thread.
         */
        volatile boolean cancelled = false;
        private final String url;
        private final File target;

        DownloadThread(String url, File target) {
            this.url = url;
            this.target = target;
        }

        @Override
        public void run() {
            // Starts as failure and is switched to 5000 only after the whole body is copied, so
            // any exception leaves 5001.
            Message reply = new Message();
            reply.what = 5001;
            try {
                target.getParentFile().mkdirs();
                Request request = new Request.Builder().url(url).build();
                try (Response response = HttpUtility.client.newCall(request).execute()) {
                    ResponseBody body = response.body();
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("server Error:" + response.code());
                    }
                    // contentLength is -1 when the server sends no length; percent then stays 0.
                    long total = body.contentLength();
                    long done = 0;
                    int lastPercent = -1;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            // Returning here skips the reply; try-with-resources still closes both
                            // streams and the response.
                            if (cancelled) return;
                            out.write(buffer, 0, n);
                            done += n;
                            // done is a long, so done * 100 can't overflow; e.g. 5,000,000 of
                            // 20,000,000 bytes gives 25.
                            int percent = total > 0 ? (int) (done * 100 / total) : 0;
                            // Sends about one message per whole percent instead of one per 8 KB
                            // buffer.
                            if (percent != lastPercent) {
                                lastPercent = percent;
                                downloadHandler.obtainMessage(1, percent, 0).sendToTarget();
                            }
                        }
                    }
                }
                reply.what = 5000;
                reply.obj = target;
            } catch (Exception e) {
                e.printStackTrace();
                reply.obj = e.getMessage();
            }
            // Checked again because cancellation may come after the last read.
            if (!cancelled) {
                downloadHandler.sendMessage(reply);
            }
        }
    }
}
