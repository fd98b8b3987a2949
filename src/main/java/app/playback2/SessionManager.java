/*
 * Loads detail data for a service id on a background thread and opens a preview on the main
 * thread. Mode 2 fetches a SeriesDetail through RefreshThread and refreshHandler; any other mode
 * fetches a ContentDetail through LoginThread and loginHandler. fetchSession stores the context
 * and service id in the singleton, and both threads and both handlers read them. Starting either
 * fetch cancels both, so only the latest request posts a result, and failures appear as a system
 * error dialog.
 */
package app.playback2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.solnonia.MLB_lib.domain.returnException;

import app.api2.VideoApiService;
import app.errors.ErrorDialogManager;
import app.model.SeriesDetail;
import app.model.ContentDetail;
import app.session.IapManager;
import app.util.AppUtils;
import app.util.VideoLauncher;

import java.io.IOException;

public class SessionManager {

    private static SessionManager instance = null;
    private Context context = null;
    private String serviceId = null;
    private boolean forceRefresh = false;

    private LoginThread loginThread = null;
    private RefreshThread refreshThread = null;

    /**
     * Drops results once the activity is finishing. 5000 opens the content preview; otherwise
     * non-null error text is shown, and a failure without text shows nothing.
     */
    private Handler loginHandler = new Handler()
    {
        @Override
        public void handleMessage(Message message) {

            if (context == null || ((Activity)context).isFinishing())
                return;

            if (message.what == 5000) {

                ContentDetail session = (ContentDetail) message.obj;
                VideoLauncher.playPreview(context, session);

            } else {
                if (context == null || ((Activity)context).isFinishing())
                    return;

                if (message.obj != null)
                    ErrorDialogManager.getInstance().showSystemError((Activity)context, (String) message.obj, false);
            }

            super.handleMessage(message);
        }
    };

    private Handler refreshHandler = new Handler()
    {
        @Override
        public void handleMessage(Message message) {
            if (context == null || ((Activity)context).isFinishing())
                return;

            if  (message.what == 5000) {
                SeriesDetail series = (SeriesDetail) message.obj;
                // The service id is stored as the series' sub-category name before the preview
                // opens.
                series.setSubCategoryName(serviceId);
                VideoLauncher.playSeriesPreview(context, series);
            } else {
                if (context == null || ((Activity)context).isFinishing())
                    return;

                if (message.obj != null)
                    ErrorDialogManager.getInstance().showSystemError((Activity)context, (String) message.obj, false);
            }
            super.handleMessage(message);
        }
    };


    private void startLogin(String mode) {
        // Cancels both kinds of fetch, not just logins, so an earlier refresh cannot open its
        // preview after this request.
        cancelRefresh();
        cancelLogin();
        loginThread = new LoginThread(mode);
        loginThread.start();
    }


    private void startRefresh() {
        cancelLogin();
        cancelRefresh();
        refreshThread = new RefreshThread();
        refreshThread.start();
    }

    /**
     * Synchronized on this manager, the same lock the threads hold while checking cancelled, so a
     * cancelled thread cannot post after this returns; messages already queued are removed.
     */
    private synchronized void cancelLogin() {
        if (loginThread != null)
            loginThread.cancelled = true;

        loginHandler.removeCallbacksAndMessages(null);
    }

    private synchronized void cancelRefresh() {
        if (refreshThread != null)
            refreshThread.cancelled = true;

        refreshHandler.removeCallbacksAndMessages(null);
    }

    class LoginThread extends Thread
    {
        boolean cancelled = false;
        String mode;

        public LoginThread(String mode)
        {
            this.mode = mode;
        }

        public void run() {
            Message message = new Message();
            message.what = 5001;

            try {

                if (context == null) {
                    loginHandler.sendMessage(message);
                    return;
                }

                String uid = AppUtils.getSsoUid(context);
                String imei = AppUtils.getDeviceId(context);
                String dmsId = AppUtils.getStringPref(context, "dmsId");
                String ussd = "AndroidTV";
                String qmodel = "N";

                String isUhd4k = AppUtils.isUhd4kSupported(context) ? "Y" : "N";
                // Any mode other than 0 is sent as 1, so mode 3 becomes 1. Mode 2 never reaches
                // this point, because fetchSession routes it to RefreshThread.
                if (!mode.equalsIgnoreCase("0"))
                    mode = "1";

                // The results of isUhd4kSupported, supportsDolbyVision and supportsEac3Joc are
                // sent as Y or N, together with the IapManager status.
                ContentDetail session = VideoApiService.getInstance().getContentDetailSkipUpsell (
                        serviceId,  mode, uid, imei, ussd, qmodel, dmsId, isUhd4k,
                        AppUtils.getStringPref(context, "twmSsoSession"),
                        IapManager.getInstance().getStatus(),
                        AppUtils.supportsDolbyVision(context) ? "Y" : "N",
                        AppUtils.supportsEac3Joc(context) ? "Y" : "N");

                if (session != null) {
                    message.what = 5000;
                    message.obj = session;
                }

            } catch (returnException ex) {
                ex.printStackTrace();
                message.obj = ex.getMessage();
            } catch (Exception ex) {
                ex.printStackTrace();
                // Falls back to toString so the handler still has text to show for an exception
                // without a message.
                message.obj = ex.getMessage() != null ? ex.getMessage() : ex.toString();
            }

            synchronized (SessionManager.this) {
                if (!cancelled) {
                    loginHandler.sendMessage(message);
                }
            }
        }
    }


    class RefreshThread extends Thread
    {
        boolean cancelled = false;

        public RefreshThread()
        {

        }

        public void run() {
            Message message = new Message();
            message.what = 5001;

            try {
                if (context == null) {
                    refreshHandler.sendMessage(message);
                    return;
                }


                String uid = AppUtils.getSsoUid(context);
                String ussd = "AndroidTV";
                // The second argument is the literal 0 whatever mode the caller passed.
                SeriesDetail result = VideoApiService.getInstance().getSeriesDetail(serviceId, "0",
                        uid, ussd, AppUtils.getStringPref(context, "dmsId"),
                        AppUtils.getStringPref(context, "twmSsoSession"));

                if (result != null) {
                    message.what = 5000;
                    message.obj = result;
                }

            } catch (returnException ex) {
                ex.printStackTrace();
                message.obj = ex.getMessage();
            } catch (IOException ex) {
                ex.printStackTrace();
                message.obj = ex.getMessage();
            } catch (Exception ex) {
                ex.printStackTrace();
                message.obj = ex.getMessage() != null ? ex.getMessage() : ex.toString();
            }

            synchronized (SessionManager.this) {
                if (!cancelled) {
                    refreshHandler.sendMessage(message);
                }
            }
        }
    }


    public static SessionManager getInstance() {
        if (instance == null)
            instance = new SessionManager();

        return instance;
    }


    /**
     * Same as fetchSession with forceRefresh false.
     */
    public void fetch(Context context, String serviceId, String mode) {
        fetchSession(context, serviceId, mode, false);
    }

    public void fetchSession(Context context, String serviceId, String mode, boolean forceRefresh) {
        this.context = context;
        this.serviceId = serviceId;
        this.forceRefresh = forceRefresh;

        // Offline, it shows a server error instead of starting any fetch.
        if (!AppUtils.isNetworkConnected(context)) {
            ErrorDialogManager.getInstance().showServerError(this.context, false);
            return;
        }


        // Only mode 2 (compared case-insensitively) refreshes series detail; every other value
        // goes to startLogin.
        if (mode.equalsIgnoreCase("2")) {
            startRefresh();
        } else {
            startLogin(mode);
        }

    }
}
