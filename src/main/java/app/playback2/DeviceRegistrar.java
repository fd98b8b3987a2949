/*
 * Runs the steps before DRM playback: start() saves the activity and content, a worker thread
 * fetches the play URL, and registerHandler gets the result. Free content or a saved device
 * registry id plays at once; otherwise an account device-list query either finds this device and
 * plays, or starts the registration helper, as does an error starting with 601. The context,
 * content and fetched VideoItem are shared fields read by the handlers and the worker, so a later
 * start() replaces them under a request still running. The helper calls onDeviceRegistered when
 * done, which plays.
 */
package app.playback2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ixvinix.activity.PlayBackVideoActivity;
import com.ixvinix.myVideotv.R;
import com.ixvinix.runnable.AccountDeviceQueryThread;
import com.solnonia.MLB_lib.domain.returnException;

import app.api2.VideoApiService;
import model.AccountDeviceResult;
import model.AccountDeviceResult.Device;
import app.errors.ErrorDialogManager;
import app.model.ContentDetail;
import app.model.VideoItem;
import app.model2.Account;
import app.tracking.PlaybackListener;
import app.util.AppUtils;
import app.util.VideoLauncher;

import java.util.ArrayList;

/**
 * Singleton: start requests playback data, then plays at once, checks the device list, or starts
 * DeviceRegistrationHelper.
 */
public class DeviceRegistrar implements PlaybackListener {

    private static DeviceRegistrar instance = null;

    private Context context = null;
    /**
     * Replaced each time registration starts; the old one has dismissAll called first.
     */
    private app.playback.DeviceRegistrar registrationHelper = null;

    /**
     * Content passed to start(); the worker reads its DRM scheme, registerHandler its free flag,
     * and the player gets it.
     */
    private ContentDetail callback = null;
    /**
     * Stays null until registerHandler sees a successful URL reply.
     */
    private VideoItem registerResponse = null;

    /**
     * cancelRequest only flags this worker, so its network call still runs but the result is
     * dropped.
     */
    private DeviceRegisterTask requestThread = null;
    private AccountDeviceQueryThread provisionThread = null;

    /**
     * Lazily created; each start call replaces context and callback, so a later call overrides
     * one still in flight.
     */
    public static DeviceRegistrar getInstance() {
        if (instance == null) {
            instance = new DeviceRegistrar();
        }
        return instance;
    }

    private Handler deviceListHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            ErrorDialogManager.getInstance().dismissProgressDialog();

            // 5000 carries the device list: a match plays at once, no match goes to registration.
            // Other codes show an error only while the activity is still open.
            if (msg.what == 5000) {
                AccountDeviceResult gdr = (AccountDeviceResult) msg.obj;

                if (matchDeviceInList(gdr)) {
                    launchPlayer();
                } else {
                    startRegistration();
                }
            } else if (context != null && !((Activity) context).isFinishing()) {
                ErrorDialogManager.getInstance().showSystemError((Activity) context, context.getString(R.string.p7), false);
            }

            super.handleMessage(msg);
        }
    };

    private Handler registerHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            ErrorDialogManager.getInstance().dismissProgressDialog();

            // Results that arrive after the context is gone or its activity is finishing are
            // dropped, so no dialog or player opens on a closing screen.
            if (context == null) {
                return;
            }
            if (((Activity) context).isFinishing()) {
                return;
            }

            if (msg.what == 5000) {
                registerResponse = (VideoItem) msg.obj;

                // Paid content plays only once this device has a saved registry id; without one,
                // the device list decides. isFree "Y", in any case, skips the check.
                String devRegistryId = AppUtils.getStringPref(context, "devRegistryId");
                if (!"Y".equalsIgnoreCase(callback.isFree) && TextUtils.isEmpty(devRegistryId)) {
                    requestDeviceList();
                } else {
                    launchPlayer();
                }
            } else {
                // Error text from the worker: a 601 prefix goes to registration, other text is
                // shown and the playback screen closes. With no text, as when the URL call
                // returned null or context was missing, the playback screen just closes.
                if (msg.obj != null) {
                    String message = (String) msg.obj;
                    if (message.startsWith("601")) {
                        startRegistration();
                    } else {
                        if (!((Activity) context).isFinishing()) {
                            ErrorDialogManager.getInstance().showSystemError((Activity) context, message, false);
                        }
                        if (context instanceof PlayBackVideoActivity) {
                            ((Activity) context).finish();
                        }
                    }
                } else {
                    if (context instanceof PlayBackVideoActivity) {
                        ((Activity) context).finish();
                    }
                }
            }

            super.handleMessage(msg);
        }
    };

    /**
     * Clears the saved id and flag, then takes the first entry whose device id equals this
     * device's id, storing its registry id and setting the flag. A null or empty list leaves both
     * cleared and returns false.
     */
    private boolean matchDeviceInList(AccountDeviceResult gdr) {
        AppUtils.savePref(context, "devRegistryId", null);
        AppUtils.saveBooleanPref(context, "deviceRegisted", false);

        if (gdr.getDevices() != null && !gdr.getDevices().isEmpty()) {
            for (Device device : (ArrayList<Device>) gdr.getDevices()) {
                if (device.getDeviceId().equals(AppUtils.getDeviceId(context))) {
                    AppUtils.savePref(context, "devRegistryId", device.getRegistryId());
                    AppUtils.saveBooleanPref(context, "deviceRegisted", true);
                    return true;
                }
            }
        }

        return false;
    }

    private void launchPlayer() {
        VideoLauncher.playVideo(context, callback, registerResponse);
    }

    /**
     * Only the newest helper keeps its dialogs; it reports back through onDeviceRegistered.
     */
    private void startRegistration() {
        stopRegistration();

        registrationHelper = new app.playback.DeviceRegistrar(context, this);
        registrationHelper.register();
    }

    /**
     * Cancelling first means only the newest worker can post a result; the progress dialog opened
     * here is closed by registerHandler.
     */
    private void startPlaybackRequest(String drmDeviceId, String drmRegToken) {
        cancelRequest();
        if (drmDeviceId == null) {
            return;
        }

        requestThread = new DeviceRegisterTask(drmDeviceId, drmRegToken);
        requestThread.start();

        ErrorDialogManager.getInstance().showProgressDialog(context);
    }

    /**
     * Reads the login uid, account id and session on the calling thread; the query's reply arrives
     * at deviceListHandler.
     */
    private void requestDeviceList() {
        cancelDeviceListRequest();

        String twmSsoID = AppUtils.getSsoUid(context);
        Account account = AppUtils.buildLoginParams(context);
        String serviceAccount;
        String sessionId = AppUtils.getSsoSession(context);

        serviceAccount = account.getAccountId();

        provisionThread = new AccountDeviceQueryThread(deviceListHandler, twmSsoID, serviceAccount, sessionId);
        new Thread(provisionThread).start();
    }

    private void stopRegistration() {
        if (registrationHelper != null) {
            registrationHelper.dismissAll();
        }
    }

    /**
     * Removing queued messages also drops a result already posted but not yet handled.
     */
    private void cancelRequest() {
        if (requestThread != null) {
            requestThread.cancelled = true;
        }
        registerHandler.removeCallbacksAndMessages(null);
        ErrorDialogManager.getInstance().dismissProgressDialog();
    }

    private void cancelDeviceListRequest() {
        if (provisionThread != null) {
            provisionThread.cancel();
        }
        deviceListHandler.removeCallbacksAndMessages(null);
        ErrorDialogManager.getInstance().dismissProgressDialog();
    }

    @Override
    public void onDeviceRegistered() {
        launchPlayer();
    }

    /**
     * Either DRM value empty returns without touching state. With no network the server error
     * shows and nothing is requested, though context and content are already replaced.
     */
    public void start(Context ctx, ContentDetail video, String drmDeviceId, String drmRegToken) {
        if (TextUtils.isEmpty(drmDeviceId) || TextUtils.isEmpty(drmRegToken)) {
            return;
        }

        context = ctx;
        callback = video;

        if (AppUtils.isNetworkConnected(ctx)) {
            startPlaybackRequest(drmDeviceId, drmRegToken);
        } else {
            ErrorDialogManager.getInstance().showServerError(context, false);
        }
    }

    private class DeviceRegisterTask extends Thread {

        private String DRMDeviceIdentification;
        private String DRMRegistrationToken;
        boolean cancelled = false;

        DeviceRegisterTask(String DRMDeviceIdentification, String DRMRegistrationToken) {
            this.DRMDeviceIdentification = DRMDeviceIdentification;
            this.DRMRegistrationToken = DRMRegistrationToken;
        }

        @Override
        public void run() {
            Message message = new Message();
            // 5001 stays if context is null or findVideoUrlV3 returns null; with no obj,
            // registerHandler just closes the playback screen.
            message.what = 5001;

            try {
                if (context == null) {
                    registerHandler.sendMessage(message);
                    return;
                }

                String ssoUid = AppUtils.getSsoUid(context);
                String tn = AppUtils.getSsoSession(context);
                String devID = AppUtils.getDeviceId(context);
                String c2dmID = AppUtils.getStringPref(context, "c2dmToken");
                String dmsID = AppUtils.getStringPref(context, "dmsId");
                String appVersion = AppUtils.getAppVersionName(context);

                if (TextUtils.isEmpty(appVersion)) {
                    appVersion = "";
                }

                // 取第一筆 DRM 設定的 scheme
                String drm_scheme = "";
                // Each link is null-checked, so content with no play right or no DRM entries sends
                // an empty scheme.
                if (callback != null && callback.videoPlayRight != null && callback.videoPlayRight.drmInfos != null
                        && callback.videoPlayRight.drmInfos.length > 0) {
                    drm_scheme = callback.videoPlayRight.drmInfos[0].drmScheme;
                }

                String dtsSupport = AppUtils.supportsEac3Audio(context) ? "Y" : "N";

                String platformName = "AndroidTV";
                String cdnName = "android";
                // Blocking call on this worker thread; a non-null VideoItem turns the message into
                // 5000 carrying it.
                VideoItem video = VideoApiService.getInstance().findVideoUrlV3(ssoUid, tn, devID, DRMDeviceIdentification,
                        dmsID, platformName, cdnName, c2dmID, appVersion, DRMRegistrationToken, dtsSupport, drm_scheme);

                if (video != null) {
                    message.what = 5000;
                    message.obj = video;
                }
            } catch (returnException e) {
                // Dialogs are closed, then the code is kept only when it starts with 601, so
                // registerHandler can match the prefix: code "6011" with message "x" sends
                // "6011:x"; other codes send just the message.
                ErrorDialogManager.getInstance().dismissAlertDialog();
                ErrorDialogManager.getInstance().dismissProgressDialog();
                String code = null;
                e.printStackTrace();

                code = e.getCode();
                if (code != null && code.startsWith("601")) {
                    message.obj = e.getCode() + ":" + e.getMessage();
                } else {
                    message.obj = e.getMessage();
                }
            } catch (Exception e) {
                // Any other failure sends a fixed resource string when context exists, else the
                // exception message.
                e.printStackTrace();

                if (context != null) {
                    message.obj = context.getString(R.string.z2);
                } else {
                    message.obj = e.getMessage();
                }
            }

            // A cancelled worker finishes its call but posts nothing.
            if (!cancelled) {
                registerHandler.sendMessage(message);
            }
        }
    }
}
