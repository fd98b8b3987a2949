/*
 * Registers this device with the signed-in account in two steps on background threads. register
 * stops when there is no account id, loads the device details and the push token and dmsId
 * preferences, then starts an account device query whose reply reaches toastHandler. toastHandler
 * shows a toast only on what 5001 and then always starts the registration, so a failed query does
 * not block it. The registration reply reaches resultHandler, which stores or removes the registry
 * id, reports errors and finally cancels both workers through dismissAll. Both steps share the
 * progress dialog.
 */
package app.playback;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixvinix.myVideotv.R;
import com.ixvinix.runnable.DeviceRegisterRunnable;
import com.ixvinix.runnable.AccountDeviceQueryThread;
import com.solnonia.MLB_lib.domain.returnException;

import app.errors.ErrorDialogManager;
import app.model2.Account;
import app.tracking.PlaybackListener;
import app.util.AppUtils;

import model.ChangeDeviceResult;
import registration.DeviceEntry;

/**
 * Queries the current device registration, then registers this device
 * with the signed-in account.
 */
public class DeviceRegistrar {

    private Context context = null;
    private AccountDeviceQueryThread queryWorker = null;
    private DeviceRegisterRunnable registerWorker = null;
    private PlaybackListener listener = null;
    private Dialog dialog = null;
    private DeviceEntry deviceInfo;
    private String pushToken;
    private String dmsId;

    public DeviceRegistrar(Context c, PlaybackListener pb2Listener) {
        this.context = c;
        this.listener = pb2Listener;
    }

    /**
     * The device id, the manufacturer and the devName preference describe this device, with the
     * platform fixed to AndroidTV.
     */
    private DeviceEntry buildDeviceInfo() {
        DeviceEntry d = new DeviceEntry();
        d.setDeviceId(AppUtils.getDeviceId(context));
        d.setPlatform("AndroidTV");
        d.setManufacturer(AppUtils.getManufacturer());
        d.setDeviceName(AppUtils.getStringPref(context, "devName"));

        return d;
    }

    /**
     * Must run before startRegister, which dereferences deviceInfo; register calls it just before
     * the query.
     */
    private void loadPrefs() {
        deviceInfo = buildDeviceInfo();
        pushToken = AppUtils.getStringPref(context, "c2dmToken");
        dmsId = AppUtils.getStringPref(context, "dmsId");
    }

    private void startQuery() {
        cancelQuery();

        String accountId = AppUtils.getSsoUid(context);
        Account ap = AppUtils.buildLoginParams(context);
        String sessionToken = AppUtils.getSsoSession(context);
        // Without login parameters an empty string is sent in their place.
        String deviceToken = ap != null ? ap.getAccountId() : "";

        queryWorker = new AccountDeviceQueryThread(toastHandler, accountId, deviceToken, sessionToken);
        (new Thread(queryWorker)).start();

        ErrorDialogManager.getInstance().showProgressDialog(context);
    }

    private void startRegister() {
        cancelRegister();

        String accountId = AppUtils.getSsoUid(context);
        Account ap = AppUtils.buildLoginParams(context);
        String deviceToken = ap != null ? ap.getAccountId() : "";
        String sessionToken = AppUtils.getSsoSession(context);

        String deviceName = deviceInfo.getDeviceName();
        String deviceId = deviceInfo.getDeviceId();

        // The action is fixed to add; deviceInfo's name, id and platform go out with the stored
        // push token and dmsId.
        registerWorker = new DeviceRegisterRunnable(resultHandler, context,
                accountId, deviceToken, sessionToken,
                deviceName, dmsId, deviceId, pushToken,
                "AndroidTV", "add", deviceInfo.getPlatform());
        (new Thread(registerWorker)).start();

        ErrorDialogManager.getInstance().showProgressDialog(context);
    }

    private void cancelRegister() {
        if (registerWorker != null) {
            registerWorker.cancel();
        }

        if (resultHandler != null) {
            resultHandler.removeCallbacksAndMessages(null);
        }
    }

    private Handler resultHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            ErrorDialogManager.getInstance().dismissProgressDialog();

            switch (message.what) {
                case 5000:
                    ChangeDeviceResult deviceInfo = (ChangeDeviceResult) message.obj;

                    // A non-empty registry id is saved and an empty one removes the stored id, and
                    // deviceRegisted records which of the two happened.
                    if (!TextUtils.isEmpty(deviceInfo.getRegistryId())) {
                        AppUtils.savePref(context, "devRegistryId", deviceInfo.getRegistryId());
                    } else {
                        AppUtils.removePref(context, "devRegistryId");
                    }

                    AppUtils.saveBooleanPref(context, "deviceRegisted", !TextUtils.isEmpty(deviceInfo.getRegistryId()));

                    if (listener != null) {
                        listener.onDeviceRegistered();
                    }

                    break;
                default:

                    // Only a returnException in obj is reported; any other failure just falls
                    // through to dismissAll.
                    if (message.obj != null && message.obj instanceof returnException) {
                        String s = ((returnException) message.obj).getCode();
                        String s2 = ((returnException) message.obj).getMessage();

                        int iCode = -1;

                        if (!TextUtils.isEmpty(s) && TextUtils.isDigitsOnly(s)) {
                            iCode = Integer.valueOf(s).intValue();
                        }

                        // For code 401 and message Expired this builds
                        // errorCode=401&message=Expired&class=DeviceRegisterModel&fun=mChangeAccountDeviceHandler.
                        String sTemp = "errorCode=" + s + "&message=" + s2
                                + "&class=DeviceRegisterModel&fun=mChangeAccountDeviceHandler";

                        // An arg1 of 2 or 1 picks the string resource for a report sent on a new
                        // thread; other values send no report.
                        if (message.arg1 == 2) {
                            (new Thread(new com.ixvinix.runnable.DeviceReportRunnable(context, null,
                                    context.getString(R.string.Q2), sTemp))).start();
                        } else if (message.arg1 == 1) {
                            (new Thread(new com.ixvinix.runnable.DeviceReportRunnable(context, null,
                                    context.getString(R.string.f3), sTemp))).start();
                        }

                        // The toast shows the exception message and is skipped when context is
                        // null or its Activity is finishing; context must be an Activity for the
                        // cast.
                        if (context != null && !((Activity) context).isFinishing()) {
                            Toast.makeText(context, s2, Toast.LENGTH_LONG).show();
                        }
                    }

                    break;
            }

            // Runs after every reply, so once registration ends both workers are cancelled and
            // their handlers cleared.
            dismissAll();
            super.handleMessage(message);
        }
    };

    /**
     * Created without a Looper argument, so it binds to the thread that constructs this object.
     */
    private Handler toastHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            ErrorDialogManager.getInstance().dismissProgressDialog();

            switch (message.what) {
                case 5001:
                    if (context != null && !((Activity) context).isFinishing()) {
                        Toast.makeText(context, R.string.q7, Toast.LENGTH_LONG).show();
                    }
                    break;
            }

            // Registration follows every query reply, success or failure.
            startRegister();
            super.handleMessage(message);
        }
    };

    public void register() {
        // Without an account id only a login prompt toast appears, and nothing is loaded or
        // started.
        if (!AppUtils.hasAccountId(context)) {
            if (context != null && !((Activity) context).isFinishing()) {
                Toast.makeText(context, "請先登入", Toast.LENGTH_LONG).show();
            }

            return;
        }

        loadPrefs();
        startQuery();
    }

    public void dismissAll() {
        cancelQuery();
        cancelRegister();

        // The dialog is dismissed only when it is set and still showing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Also clears resultHandler, dropping a registration reply that is already queued.
     */
    public void cancelQuery() {
        if (queryWorker != null) {
            queryWorker.cancel();
        }

        if (toastHandler != null) {
            toastHandler.removeCallbacksAndMessages(null);
        }

        if (resultHandler != null) {
            resultHandler.removeCallbacksAndMessages(null);
        }
    }
}
