/*
 * Singleton that first checks device integrity and, when that passes, sends a device check
 * carrying the push token on a worker thread, reporting to a ContentListener along with the
 * caller's payload. init clears any earlier run through reset, then stores the context, listener
 * and payload that the result handler reads. A non-empty integrity result sends root feedback,
 * clears the DRM store and reports onFailure without starting a request.
 */
package app.playback;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.tracking.ContentListener;
import app.util.AppUtils;
import app.util.VideoLauncher;

import com.ixvinix.runnable.TwipDeviceCheckThread;

import model.DeviceCheckResult;

/**
 * Singleton that checks device integrity and then sends the push token
 * registration request, reporting the outcome to the listener.
 */
public class ConfigManager {

    private static ConfigManager instance;

    /**
     * Created lazily on the first call; the handler field is built without a Looper argument, so
     * it binds to the Looper of the thread making that call, which must have one.
     */
    public static ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    private Context context = null;
    private ContentListener listener = null;
    private Object payload = null;

    private TwipDeviceCheckThread worker;

    public void init(Context c, ContentListener pb2Listener, Object extra) {
        reset();
        this.context = c;
        this.listener = pb2Listener;
        this.payload = extra;

        String str = VideoLauncher.checkDeviceIntegrity(c);

        if (!TextUtils.isEmpty(str)) {
            new FeedbackSender(this.context, "root");
            VideoLauncher.clearDrmStore();

            if (listener != null) {
                listener.onFailure(context, str, payload);
            }

            return;
        }

        if (worker != null) {
            worker.cancel();
        }

        String uiMode = AppUtils.getStringPref(c, "ua");
        String deviceToken = AppUtils.getDeviceId(c);
        String pushToken = AppUtils.getStringPref(c, "c2dmToken");

        worker = new TwipDeviceCheckThread(regIstryResultHandler, "AndroidTV", uiMode, "", deviceToken, pushToken, "android", "Y");
        (new Thread(worker)).start();
    }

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

    /**
     * Only what 5000 with a non-null result whose status is not Y, in any case, reports
     * onConnectionError; every other message, including a null result or another what value, falls
     * through to onSuccess while context is set.
     */
    private Handler regIstryResultHandler = new Handler() {
        public void handleMessage(Message message) {
            switch (message.what) {
                case 5000:

                    DeviceCheckResult result = (DeviceCheckResult) message.obj;

                    if (result != null) {
                        String denyStatus = result.getStatus();

                        if (!"Y".equalsIgnoreCase(denyStatus)) {
                            if (listener != null) {
                                listener.onConnectionError(context, payload);
                            }
                            return;
                        }
                    }
            }

            // A message handled after reset finds context null and triggers no success callback.
            if (context == null) {
                return;
            }

            if (listener != null) {
                listener.onSuccess(context, payload);
            }
        }
    };
}
