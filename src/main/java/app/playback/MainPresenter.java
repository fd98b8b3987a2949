/*
 * Runs four background account requests and hands their outcomes to a MetadataListener on the
 * Handlers' thread: listing sub-accounts, updating one, loading profile icons and wording, and
 * switching profile. Each public request method cancels the previous request of the same kind,
 * starts a new worker Thread and shows the shared progress dialog. The worker posts a Message to
 * its paired Handler, with what 5000 and the result or 5001 and error text. That Handler dismisses
 * the dialog and, while the Activity is alive, routes the message to a listener callback.
 */
package app.playback;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import app.api2.VideoApiService;
import app.errors.ErrorDialogManager;
import app.model.IconConfig;
import app.model.KbroPromoData;
import app.model.SubAccountList;
import app.model.ServiceStatus;
import app.model.SessionInfo;
import app.tracking.MetadataListener;
import app.util.AppUtils;

public class MainPresenter {

    /**
     * Optional. Every handler checks it for null, so a presenter built without a listener still
     * runs requests but reports nothing.
     */
    private MetadataListener listener = null;

    /**
     * Must be an Activity, because each handler casts it to Activity to test isFinishing before it
     * delivers a result.
     */
    private Context context = null;

    /**
     * Last started worker of each request kind. They are kept only so the matching cancel method
     * can flag the worker and drop its late result.
     */
    private InfoThread infoThread = null;

    private SubAccountUpdateThread subAccountUpdateThread = null;

    private SubAccountIconThread subAccountIconThread = null;

    private SubAccountSwitchThread subAccountSwitchThread = null;

    // Message 5000 carries a result, 5001 an error message
    private Handler infoHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Dismissed before the liveness check, so the dialog closes even when the Activity is
            // finishing and the result is dropped.
            ErrorDialogManager.getInstance().dismissProgressDialog();
            if (context != null && !((Activity) context).isFinishing()) {
                if (msg.what == 5000) {
                    SubAccountList channelinfo = (SubAccountList) msg.obj;
                    if (listener != null) {
                        // A 5000 reply whose sub-account list is null goes to onSubtitle with an
                        // empty string, the same callback that carries 5001 error text.
                        if (channelinfo == null || channelinfo.getSubAccounts() == null) {
                            listener.onSubtitle("");
                        } else {
                            listener.onKidModeStatus(channelinfo);
                        }
                    }
                } else if (listener != null) {
                    // For 5001, obj is the exception message. It is null when the request returned
                    // nothing or threw an exception without a message.
                    listener.onSubtitle((String) msg.obj);
                }
                super.handleMessage(msg);
            }
        }
    };

    /**
     * Receives SubAccountUpdateThread results. A SubAccountList goes to onKidModeUpdate and error
     * text goes to onKidMode.
     */
    private Handler authHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            ErrorDialogManager.getInstance().dismissProgressDialog();
            if (context != null && !((Activity) context).isFinishing()) {
                if (msg.what == 5000) {
                    SubAccountList channelinfo = (SubAccountList) msg.obj;
                    if (listener != null) {
                        listener.onKidModeUpdate(channelinfo);
                    }
                } else if (listener != null) {
                    listener.onKidMode((String) msg.obj);
                }
                super.handleMessage(msg);
            }
        }
    };

    /**
     * Receives SubAccountIconThread results. An IconConfig goes to onIconConfig and error text
     * goes to onTitle.
     */
    private Handler channelHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            ErrorDialogManager.getInstance().dismissProgressDialog();
            if (context != null && !((Activity) context).isFinishing()) {
                if (msg.what == 5000) {
                    IconConfig channelinfo = (IconConfig) msg.obj;
                    if (listener != null) {
                        listener.onIconConfig(channelinfo);
                    }
                } else if (listener != null) {
                    listener.onTitle((String) msg.obj);
                }
                super.handleMessage(msg);
            }
        }
    };

    /**
     * Receives SubAccountSwitchThread results. A SessionInfo goes to onSessionInfo and error text
     * goes to onPin.
     */
    private Handler loginHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            ErrorDialogManager.getInstance().dismissProgressDialog();
            if (context != null && !((Activity) context).isFinishing()) {
                if (msg.what == 5000) {
                    SessionInfo session = (SessionInfo) msg.obj;
                    if (listener != null) {
                        listener.onSessionInfo(session);
                    }
                } else if (listener != null) {
                    listener.onPin((String) msg.obj);
                }
                super.handleMessage(msg);
            }
        }
    };

    /**
     * Sends the profile update (UpdateSubAccount) with the values captured at construction and
     * posts the outcome to authHandler.
     */
    class SubAccountUpdateThread extends Thread {

        /**
         * Set by cancelAuth on the calling thread and read only once, just before posting, so a
         * superseded result is not queued.
         */
        boolean cancelled = false;

        String targetUid;

        String iconIdx;

        String nickname;

        String targetKidMode;

        String actionType;

        SubAccountUpdateThread(String targetUid, String iconIdx, String nickname, String targetKidMode, String actionType) {
            this.targetUid = targetUid;
            this.iconIdx = iconIdx;
            this.nickname = nickname;
            this.targetKidMode = targetKidMode;
            this.actionType = actionType;
        }

        @Override
        public void run() {
            Message message = new Message();
            // Starts as 5001, so a null reply and an exception are both reported as errors. Only a
            // non-null result turns it into 5000.
            message.what = 5001;
            try {
                if (MainPresenter.this.context == null) {
                    // Leaves without posting anything, so the progress dialog shown by startAuth
                    // is not dismissed by this worker.
                    return;
                }
                String ssoUid = AppUtils.getSsoUid(MainPresenter.this.context);
                String ssoSession = AppUtils.getStringPref(MainPresenter.this.context, "twmSsoSession");
                SubAccountList channelinfo = VideoApiService.getInstance().updateSubAccount(ssoUid, ssoSession, this.targetUid, this.iconIdx, this.nickname, this.targetKidMode, this.actionType);
                if (channelinfo != null) {
                    message.what = 5000;
                    message.obj = channelinfo;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The error text becomes obj while what stays 5001. getMessage may return null.
                message.obj = e.getMessage();
            }
            if (!this.cancelled) {
                MainPresenter.this.authHandler.sendMessage(message);
            }
        }
    }

    /**
     * Reads the profile icons and wording off the main thread and posts them to channelHandler.
     */
    class SubAccountIconThread extends Thread {

        boolean cancelled = false;

        @Override
        public void run() {
            Message message = new Message();
            message.what = 5001;
            try {
                if (MainPresenter.this.context == null) {
                    return;
                }
                // Takes no account arguments. The context is only checked for null above.
                IconConfig channelinfo = VideoApiService.getInstance().findSubAccountIconAndWordingV2();
                if (channelinfo != null) {
                    message.what = 5000;
                    message.obj = channelinfo;
                }
            } catch (Exception e) {
                e.printStackTrace();
                message.obj = e.getMessage();
            }
            if (!this.cancelled) {
                MainPresenter.this.channelHandler.sendMessage(message);
            }
        }
    }

    /**
     * Fetches the sub-account list for the stored ssoUid, twmSsoSession and dmsId, with fixed
     * AndroidTV and Android strings, and posts it to infoHandler.
     */
    class InfoThread extends Thread {

        boolean cancelled = false;

        @Override
        public void run() {
            Message message = new Message();
            message.what = 5001;
            try {
                if (MainPresenter.this.context == null) {
                    return;
                }
                String ssoUid = AppUtils.getSsoUid(MainPresenter.this.context);
                SubAccountList channelinfo = VideoApiService.getInstance().findSubAccount(ssoUid, AppUtils.getStringPref(MainPresenter.this.context, "twmSsoSession"), "AndroidTV", "Android", AppUtils.getStringPref(MainPresenter.this.context, "dmsId"));
                if (channelinfo != null) {
                    message.what = 5000;
                    message.obj = channelinfo;
                }
            } catch (Exception e) {
                e.printStackTrace();
                message.obj = e.getMessage();
            }
            if (!this.cancelled) {
                MainPresenter.this.infoHandler.sendMessage(message);
            }
        }
    }

    /**
     * Switches to the token's profile (ChangeSubAccount), then refreshes account flags and login
     * info before posting the result.
     */
    class SubAccountSwitchThread extends Thread {

        boolean cancelled = false;

        String token;

        SubAccountSwitchThread(String token) {
            this.token = token;
        }

        @Override
        public void run() {
            if (MainPresenter.this.context != null) {
                Message message = new Message();
                message.what = 5001;
                // Read once and reused by all three requests below.
                String ssoUid = AppUtils.getSsoUid(MainPresenter.this.context);
                String ssoSession = AppUtils.getStringPref(MainPresenter.this.context, "twmSsoSession");
                try {
                    SessionInfo session = VideoApiService.getInstance().changeSubAccount(ssoUid, ssoSession, this.token, "", "", "Android");
                    if (session != null) {
                        message.what = 5000;
                        message.obj = session;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    message.obj = e.getMessage();
                }
                // Both follow-up requests run even when the switch failed. Their failures leave
                // the message as the switch set it, so the listener hears only about the switch.
                try {
                    // Runs only when isKbroLogin holds and the uid starts with k or K. The result
                    // updates the account flags and never changes the message.
                    if (AppUtils.isKbroLogin(MainPresenter.this.context) && ssoUid.toLowerCase().startsWith("k")) {
                        KbroPromoData promoData = VideoApiService.getInstance().fetchKbroPromo(ssoUid, ssoSession);
                        if (promoData != null) {
                            AppUtils.setAccountFlag(promoData);
                        }
                    }
                } catch (Exception e2) {
                }
                try {
                    ServiceStatus serviceStatus = VideoApiService.getInstance().findMyVideoProperties2(ssoUid, "N", AppUtils.getStringPref(MainPresenter.this.context, "twmSsoSession"), "AndroidTV");
                    if (serviceStatus != null) {
                        AppUtils.setLoginInfo(serviceStatus);
                    }
                } catch (Exception e3) {
                }
                // Holds the same lock as cancelLogin. A cancel then either lands before this check
                // and blocks the send, or after the send and clears the queued message.
                synchronized (MainPresenter.this) {
                    if (!this.cancelled) {
                        MainPresenter.this.loginHandler.sendMessage(message);
                    }
                }
            }
        }
    }

    public MainPresenter(Context context) {
        this.context = context;
    }

    public MainPresenter(Context context, MetadataListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Clearing the handler queue also drops a switch result that was posted but not yet handled.
     */
    private synchronized void cancelLogin() {
        if (this.subAccountSwitchThread != null) {
            this.subAccountSwitchThread.cancelled = true;
        }
        this.loginHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Cancels the previous switch so only the newest token's result reaches loginHandler. The
     * progress dialog shown here is dismissed by loginHandler.
     */
    private void startLogin(String token) {
        cancelLogin();
        this.subAccountSwitchThread = new SubAccountSwitchThread(token);
        this.subAccountSwitchThread.start();
        ErrorDialogManager.getInstance().showProgressDialog(this.context);
    }

    /**
     * Flags the last icon worker and clears any of its results already queued on channelHandler.
     */
    private void cancelChannels() {
        if (this.subAccountIconThread != null) {
            this.subAccountIconThread.cancelled = true;
        }
        this.channelHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Does not cancel anything itself. Callers must call cancelChannels first, as loadIconAndWording
     * does.
     */
    private void startChannelThread() {
        SubAccountIconThread thread = new SubAccountIconThread();
        this.subAccountIconThread = thread;
        thread.start();
        ErrorDialogManager.getInstance().showProgressDialog(this.context);
    }

    /**
     * Does not cancel anything itself. Callers must call cancelInfo first, as loadSubAccounts does.
     */
    private void startInfoThread() {
        InfoThread thread = new InfoThread();
        this.infoThread = thread;
        thread.start();
        ErrorDialogManager.getInstance().showProgressDialog(this.context);
    }

    private void cancelInfo() {
        if (this.infoThread != null) {
            this.infoThread.cancelled = true;
        }
        this.infoHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Flags the last update worker and clears any of its results already queued on authHandler.
     */
    private void cancelAuth() {
        if (this.subAccountUpdateThread != null) {
            this.subAccountUpdateThread.cancelled = true;
        }
        this.authHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Cancels any pending update, then passes the five arguments unchanged to updateSubAccount
     * together with the stored uid and session.
     */
    public void startAuth(String targetUid, String iconIdx, String nickname, String targetKidMode, String actionType) {
        cancelAuth();
        SubAccountUpdateThread thread = new SubAccountUpdateThread(targetUid, iconIdx, nickname, targetKidMode, actionType);
        this.subAccountUpdateThread = thread;
        thread.start();
        ErrorDialogManager.getInstance().showProgressDialog(this.context);
    }

    /**
     * Switches to the profile named by the token and cancels any earlier switch that has not
     * finished.
     */
    public void loginSubAccount(String str) {
        startLogin(str);
    }

    public void loadIconAndWording() {
        cancelChannels();
        startChannelThread();
    }

    public void loadSubAccounts() {
        cancelInfo();
        startInfoThread();
    }

    /**
     * The next InfoThread posts to the replacement, and cancelInfo clears it. The replacement
     * receives the raw 5000/5001 messages without the dialog dismissal or Activity check of the
     * default handler.
     */
    public void setInfoHandler(Handler handler) {
        this.infoHandler = handler;
    }

    /**
     * Same as setInfoHandler, but for the results of startAuth, which cancelAuth clears.
     */
    public void setAuthHandler(Handler handler) {
        this.authHandler = handler;
    }
}
