/*
 * Prepares the DRM files and agent as soon as it is built. If all four data files exist under
 * files/.drm, or the saved dmsId appears in the saved device list string, it only loads the agent;
 * otherwise it first reports the device to the royalty API, recreates the folder and copies the
 * four files from assets. Loading runs on a new thread and posts to resultHandler, which calls the
 * listener's onSuccess or onError. A failed provisioning posts to loadHandler on the main looper,
 * which starts a device report and passes the error to the listener unless the activity is
 * finishing.
 */
package app.playback2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.ixvinix.myVideotv.R;
import com.ixvinix.runnable.DeviceReportRunnable;
import com.solnonia.MLB_lib.domain.returnException;

import app.api2.VideoApiService;
import app.tracking.ErrorListener;
import app.util.AppUtils;
import app.util.VideoLauncher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DrmProvisioner {

    /**
     * Hidden folder under the app's private files directory; all four path fields point inside it.
     */
    private static final String DRM_DIR = File.separator + ".drm";

    private String drmDir = null;

    private String zgprivPath = null;
    private String privPath = null;
    private String bgroupCertPath = null;
    private String devCertTemplatePath = null;

    private Context context = null;
    private ErrorListener callback = null;

    public DrmProvisioner(Context context, ErrorListener listener) {
        this.context = context;
        this.callback = listener;
        this.drmDir = context.getFilesDir().getAbsoluteFile() + DRM_DIR;
        this.zgprivPath = context.getFilesDir().getAbsoluteFile() + DRM_DIR + File.separator + "zgpriv.dat";
        this.privPath = context.getFilesDir().getAbsoluteFile() + DRM_DIR + File.separator + "priv.dat";
        this.bgroupCertPath = context.getFilesDir().getAbsoluteFile() + DRM_DIR + File.separator + "bgroupcert.dat";
        this.devCertTemplatePath = context.getFilesDir().getAbsoluteFile() + DRM_DIR + File.separator + "devcerttemplate.dat";

        if (isProvisioned()) {
            // DRM 檔案都已存在，直接初始化
            new Thread(new DrmLoadTask()).start();
        } else if (AppUtils.getStringPref(context, "widevineDeviceList") != null
                && AppUtils.getStringPref(context, "dmsId") != null
                && AppUtils.getStringPref(context, "widevineDeviceList").contains(AppUtils.getStringPref(context, "dmsId"))) {
            // dmsId 已在 deviceList 中，直接初始化
            new Thread(new DrmLoadTask()).start();
        } else {
            // Neither check passed: provision first; loading follows only through loadHandler on
            // success.
            new Thread(new ProvisionTask()).start();
        }
    }

    /**
     * True only when all four files exist; their contents are not checked.
     */
    private boolean isProvisioned() {
        if (!new File(zgprivPath).exists()) {
            return false;
        }

        if (!new File(privPath).exists()) {
            return false;
        }

        if (!new File(bgroupCertPath).exists()) {
            return false;
        }

        if (!new File(devCertTemplatePath).exists()) {
            return false;
        }

        return true;
    }

    private class ProvisionTask implements Runnable {

        /**
         * Streams an asset to the path in 1 KB chunks, overwriting any existing file and closing
         * both streams even when a read or write throws.
         */
        private void copyAsset(String path, String name) throws IOException {
            InputStream in = context.getAssets().open(name);
            try {
                FileOutputStream out = new FileOutputStream(path);
                try {
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                    }
                    out.flush();
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
        }

        /**
         * Deletes files and subfolders depth-first, then the folder itself; when list() returns
         * null only the folder delete is tried.
         */
        private void deleteRecursively(File file) {
            if (file.isDirectory()) {
                String[] entries = file.list();
                if (entries != null) {
                    for (int i = 0; i < entries.length; i++) {
                        File entry = new File(file, entries[i]);
                        if (entry.isDirectory()) {
                            deleteRecursively(entry);
                            entry.delete();
                        } else {
                            entry.delete();
                        }
                    }
                }
                file.delete();
            }
        }

        @Override
        public void run() {
            Message message = new Message();
            message.what = 5001;

            try {
                // Missing values are sent as empty strings.
                String ssoUid = AppUtils.getSsoUid(context);
                if (TextUtils.isEmpty(ssoUid)) {
                    ssoUid = "";
                }
                String deviceId = AppUtils.getDeviceId(context);
                if (TextUtils.isEmpty(deviceId)) {
                    deviceId = "";
                }
                String dmsid = AppUtils.getStringPref(context, "dmsId");
                if (TextUtils.isEmpty(dmsid)) {
                    dmsid = "";
                }
                String deviceType = "AndroidTV";
                if (TextUtils.isEmpty(deviceType)) {
                    deviceType = "";
                }
                String c2dmToken = AppUtils.getStringPref(context, "c2dmToken");
                if (TextUtils.isEmpty(c2dmToken)) {
                    c2dmToken = "";
                }
                String appVersion = AppUtils.getAppVersionName(context);
                if (TextUtils.isEmpty(appVersion)) {
                    appVersion = "";
                }
                String twmSoSSession = AppUtils.getStringPref(context, "twmSsoSession");
                // The report must succeed before any file is touched; if it throws, nothing is
                // copied and loadHandler gets a failure.
                VideoApiService.getInstance().insertRoyaltyReportV2(ssoUid, deviceId, dmsid, deviceType, "android", c2dmToken, appVersion, twmSoSSession);

                // This local shadows the field; the folder is wiped and recreated so no leftover
                // file sits beside the fresh copies.
                File drmDir = new File(DrmProvisioner.this.drmDir);
                if (drmDir.exists()) {
                    deleteRecursively(drmDir);
                }

                drmDir.mkdir();

                this.copyAsset(zgprivPath, "zgpriv.dat");
                this.copyAsset(privPath, "priv.dat");
                this.copyAsset(bgroupCertPath, "bgroupcert.dat");
                this.copyAsset(devCertTemplatePath, "devcerttemplate.dat");

                // Reached only after all four copies finish; loadHandler then starts the load
                // thread.
                message.what = 5000;

                loadHandler.sendMessage(message);
            } catch (returnException e) {
                // Every failure posts 5001 with the exception message; loadHandler does not read
                // the text.
                e.printStackTrace();
                message.obj = e.getMessage();
                loadHandler.sendMessage(message);
            } catch (IOException e) {
                e.printStackTrace();
                message.obj = e.getMessage();
                loadHandler.sendMessage(message);
            } catch (Exception e) {
                e.printStackTrace();
                message.obj = e.getMessage();
                loadHandler.sendMessage(message);
            }
        }
    }

    private class DrmLoadTask implements Runnable {

        @Override
        public void run() {
            // Starts as a failure and becomes 5000 only if the agent reports ready after setup.
            Message message = new Message();
            message.what = 5001;

            // 設定 DRM 並檢查是否就緒
            VideoLauncher.setupDrmCustomer(context);

            // The agent gets the application context and the .drm folder path.
            VideoLauncher.setupDrmAgent(context.getApplicationContext(), drmDir);
            if (VideoLauncher.isDrmReady()) {
                message.what = 5000;
            }

            resultHandler.sendMessage(message);
        }
    }

    /**
     * Bound to the main looper because ProvisionTask posts from a worker thread; success starts
     * loading, failure reports the device and tells the listener.
     */
    private Handler loadHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 5000) {
                new Thread(new DrmLoadTask()).start();
            } else {
                if (context != null) {
                    if (context instanceof Activity) {
                        Activity a = (Activity) context;
                        if (a.isFinishing()) {
                            return;
                        }
                    }
                    String actionCode = context.getString(R.string.h3);
                    String actionMessage = "";
                    DeviceReportRunnable device = new DeviceReportRunnable(context, null, actionCode, actionMessage);
                    new Thread(device).start();

                    if (callback != null) {
                        callback.onError(context.getString(R.string.d3));
                    }
                }
            }
        }
    };

    /**
     * Built with the default constructor, so it uses the looper of the thread that creates the
     * provisioner; maps the load result to the listener.
     */
    private Handler resultHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 5000) {
                if (callback != null) {
                    callback.onSuccess();
                }
            } else {
                if (callback != null) {
                    callback.onError(context.getString(R.string.d3));
                }
            }

            super.handleMessage(msg);
        }
    };
}
