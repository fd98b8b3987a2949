/*
 * Sends a feedback report from the constructor. With no network it shows the server error dialog
 * and stops. Otherwise it builds a string of time, manufacturer and model and runs ClientLogThread
 * on a new thread with the stored ua value and the reason.
 */
package app.playback;

import android.content.Context;
import android.os.Handler;

import app.errors.ErrorDialogManager;
import app.util.AppUtils;
import com.ixvinix.runnable.ClientLogThread;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FeedbackSender {

    private Context context;

    public FeedbackSender(Context context, String reason) {
        this.context = context;
        sendReport(reason);
    }

    private void sendReport(String str) {
        if (!AppUtils.isNetworkAvailable(this.context)) {
            ErrorDialogManager.getInstance().showServerError(this.context, true);
            return;
        }
        String ua = AppUtils.getStringPref(this.context, "ua");
        String varus = "Time:" + new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date()) + ",Vender:" + AppUtils.getManufacturer() + ",Model:" + AppUtils.getModel();
        new Thread(new ClientLogThread(new Handler(), "AndroidTV", ua, str, varus)).start();
    }
}
