/*
 * Singleton that sends a device check carrying the stored push token and device id on a worker
 * thread and reports to an ItemListener with the caller's payload. register clears any earlier run
 * through reset, stores the context, listener and payload that the result handler reads, and
 * starts a new TwipDeviceCheckThread. Only what 5000 produces callbacks.
 */
package app.playback;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import app.tracking.ItemListener;
import app.util.AppUtils;

import com.ixvinix.runnable.TwipDeviceCheckThread;

import model.DeviceCheckResult;

/**
 * Singleton that sends the push token registration request and reports
 * the outcome to the listener.
 */
public class PushRegistrar {

    private static PushRegistrar instance;

    /**
     * Created lazily; the handler binds to the Looper of the thread that first calls this, so that
     * thread needs one.
     */
    public static PushRegistrar getInstance() {
        if (instance == null) {
            instance = new PushRegistrar();
        }
        return instance;
    }

    private Context context = null;
    private ItemListener listener = null;
    private Object payload = null;

    private TwipDeviceCheckThread worker;

    public void register(Context c, ItemListener pb2Listener, Object extra) {
        reset();
        this.context = c;
        this.listener = pb2Listener;
        this.payload = extra;

        if (worker != null) {
            worker.cancel();
        }

        String uiMode = AppUtils.getStringPref(c, "ua");
        String deviceToken = AppUtils.getDeviceId(c);
        String pushToken = AppUtils.getStringPref(c, "c2dmToken");

        worker = new TwipDeviceCheckThread(regIstryResultHandler, "AndroidTV", uiMode, "", deviceToken, pushToken, "android", "Y");

        (new Thread(worker)).start();
    }

    /**
     * Cancels the worker, drops queued replies and clears the fields, so a reply handled later
     * finds context null and is ignored.
     */
    public void reset() {
        if (worker != null) {
            worker.cancel();
        }

        if (regIstryResultHandler != null) {
            regIstryResultHandler.removeCallbacksAndMessages(null);
        }

        this.context = null;
        this.listener = null;
        this.payload = null;
    }

    private Handler regIstryResultHandler = new Handler() {
        public void handleMessage(Message message) {

            switch (message.what) {
                case 5000:

                    if (context == null) {
                        return;
                    }

                    DeviceCheckResult result = (DeviceCheckResult) message.obj;

                    if (result != null) {
                        String rCode = result.getStatus(); // 回傳result code
                        // A status of N, in any case, reports onConnectionError and then still
                        // falls through to onSuccess; any other status or a null result reports
                        // onSuccess only.
                        if (rCode.equalsIgnoreCase("N")) {
                            if (listener != null) {
                                listener.onConnectionError(context, payload);
                            }
                        }
                    }

                    if (listener != null) {
                        listener.onSuccess(context, payload);
                    }
                    break;
                // Other what values produce no callback.
                default:
                    break;
            }
        }
    };
}
