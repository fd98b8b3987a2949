/*
 * Shows an exit prompt with a QR code drawn from the data manager's SSO token. A "kind" extra
 * selects a single confirm button; without it, confirm and leave buttons are shown. Leave finishes
 * this page and newTwm.current when it is set. Confirm tracks an event and starts a worker thread
 * that fetches account info. resultHandler finishes the page when the reply carries account info
 * or an error string, first showing the error dialog from showKbroError for codes 801 or 802.
 * onDestroy cancels the worker and drops queued replies.
 */
package com.ixvinix.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import account2.AccountInfo;

import app.errors.ErrorDialogManager;
import net.dalsalio.ApiGatewayImpl;
import app.util.AppUtils;
import app.util.GaTracker;
import app.util.QrCodeGenerator;

import com.ixvinix.application.TwmApplication;
import com.ixvinix.myVideotv.R;
import com.ixvinix.myVideotv.newTwm;
import com.solnonia.MLB_lib.domain.returnException;

public class ExitActionActivity extends BaseActivity {

    /**
     * Set to this in onCreate; the worker and handler read preferences and strings through it and
     * treat null as a reason to stop.
     */
    private Context context;

    private LinearLayout buttonsLayout;
    private Button primaryButton;
    private Button yesButton;
    private Button noButton;

    private TextView messageView;

    private ImageView qrImageView;

    private TokenWorker tokenWorker;
    private String ssoToken = "";
    /**
     * Empty unless the launch intent has a "kind" extra; a non-empty value picks the single-button
     * layout and the kind labels in tracked events.
     */
    private String kind = "";

    private void initBase() {
        setScope(SearchBaseActivity.SearchScope.NONE);
    }

    private void bindViews() {

        Bundle ext = getIntent().getExtras();
        if (ext != null && ext.containsKey("kind")) {
            kind = ext.getString("kind");
        }

        messageView = (TextView) findViewById(R.id.exit_message_text);

        qrImageView = (ImageView) findViewById(R.id.exit_qr_image);

        primaryButton = (Button) findViewById(R.id.exit_primary_button);

        buttonsLayout = (LinearLayout) findViewById(R.id.exit_buttons_layout);

        yesButton = (Button) findViewById(R.id.exit_confirm_button);
        noButton = (Button) findViewById(R.id.exit_leave_button);

        // The two branches differ in the screen name tracked, the buttons shown, and which
        // listener each button gets.
        if (!TextUtils.isEmpty(kind)) {
            AppUtils.trackScreenView(context, getString(R.string.exit_kind_screen_name));

            messageView.setVisibility(View.VISIBLE);
            primaryButton.setVisibility(View.VISIBLE);
            buttonsLayout.setVisibility(View.GONE);

            primaryButton.setOnClickListener(confirmListener);

            messageView.setText(getString(R.string.exit_kind_message));

        } else {
            AppUtils.trackScreenView(context, getString(R.string.exit_event_action_format, getString(R.string.exit_default_label)));

            messageView.setVisibility(View.VISIBLE);
            primaryButton.setVisibility(View.GONE);
            buttonsLayout.setVisibility(View.VISIBLE);

            yesButton.setOnClickListener(confirmListener);
            noButton.setOnClickListener(exitListener);
        }

        showLoading();

        // Without a data manager, ssoToken stays empty and showQrCode draws no code.
        if (TwmApplication.getDataManager() != null) {
            ssoToken = TwmApplication.getDataManager().getSsoToken();
        }
    }


    /**
     * Nothing is drawn when the token is empty, as when no data manager exists.
     */
    private void showQrCode() {
        if (!TextUtils.isEmpty(ssoToken)) {
            qrImageView.setImageBitmap(QrCodeGenerator.generateQrCode(ssoToken));
        }
        // The code is drawn at once, so the spinner shown while reading the config goes away.
        hideLoading();
    }

    /**
     * The event labels differ only in kind versus default label; each click restarts the worker,
     * cancelling any earlier one.
     */
    View.OnClickListener confirmListener = new View.OnClickListener() {
        public void onClick(View view) {
            if (!TextUtils.isEmpty(kind)) {
                GaTracker.trackEvent(context.getString(R.string.exit_event_category),
                        context.getString(R.string.exit_event_action_format, context.getString(R.string.exit_kind_label)),
                        context.getString(R.string.exit_event_confirm_format, context.getString(R.string.exit_kind_label)));
            } else {
                GaTracker.trackEvent(context.getString(R.string.exit_event_category),
                        context.getString(R.string.exit_event_action_format, context.getString(R.string.exit_default_label)),
                        context.getString(R.string.exit_event_confirm_format, context.getString(R.string.exit_default_label)));
            }

            startWorker();
        }
    };

    /**
     * Finishes this page and also newTwm.current when that is set, so both screens close together.
     */
    View.OnClickListener exitListener = new View.OnClickListener() {
        public void onClick(View view) {
            if (!TextUtils.isEmpty(kind)) {
                GaTracker.trackEvent(context.getString(R.string.exit_event_category),
                        context.getString(R.string.exit_event_action_format, context.getString(R.string.exit_kind_label)),
                        context.getString(R.string.exit_event_leave_format, context.getString(R.string.exit_kind_label)));
            } else {
                GaTracker.trackEvent(context.getString(R.string.exit_event_category),
                        context.getString(R.string.exit_event_action_format, context.getString(R.string.exit_default_label)),
                        context.getString(R.string.exit_event_leave_format, context.getString(R.string.exit_default_label)));
            }
            finish();
            if (newTwm.current != null) {
                newTwm.current.finish();
            }
        }
    };

    private void startWorker() {
        stopWorker();
        tokenWorker = new TokenWorker();
        tokenWorker.start();
    }

    private void stopWorker() {
        if (tokenWorker != null) {
            tokenWorker.cancelled = true;
        }

        resultHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Runs the same account fetch as a background thread. A returnException with code 801 or 802,
     * in any case, becomes the string "TokenError", and other failures carry their exception
     * message.
     */
    class TokenWorker extends Thread {
        boolean cancelled = false;

        TokenWorker() {
        }

        public void run() {
            AccountInfo accountInfo;
            Message msg = new Message();
            msg.what = 5001;
            try {
                if (context == null) {
                    return;
                }
                accountInfo = ApiGatewayImpl.getInstance().fetchUserInfo(AppUtils.getSsoUid(context), AppUtils.getStringPref(context, "twmSsoSession"), "AndroidTV", "Android", AppUtils.getStringPref(context, "dmsId"));

                if (accountInfo != null) {
                    msg.what = 5000;
                    msg.obj = accountInfo;
                }
            } catch (returnException e) {
                if ("801".equalsIgnoreCase(e.getCode()) || "802".equalsIgnoreCase(e.getCode())) {
                    msg.obj = "TokenError";
                } else {
                    msg.obj = e.getMessage();
                }
            } catch (Exception e) {
                e.printStackTrace();
                msg.obj = e.getMessage();
            }

            // cancelled is read only after the fetch, so a stopped worker still makes the call but
            // posts nothing.
            if (!cancelled) {
                resultHandler.sendMessage(msg);
            }
        }
    }

    /**
     * A null or finishing context just finishes. AccountInfo finishes quietly, and a string reply
     * finishes after showing the dialog only for "TokenError". A reply with no object, from a null
     * result or a null exception message, leaves the page open.
     */
    private Handler resultHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (context == null) {
                finish();
                return;
            }
            if (((Activity) context).isFinishing()) {
                finish();
                return;
            }

            if (msg.obj instanceof AccountInfo) {
                finish();
            } else if (msg.obj instanceof String) {
                String errStr = (String) msg.obj;

                if (!TextUtils.isEmpty(errStr) && errStr.equals("TokenError")) {
                    ErrorDialogManager errorDialogManager = ErrorDialogManager.getInstance();
                    errorDialogManager.showKbroError(context);
                }
                finish();
            }

            super.handleMessage(msg);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit_action);
        context = this;
        initBase();
        bindViews();
        showQrCode();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // removeCallbacksAndMessages(null) in stopWorker also drops a reply that is already
        // queued.
        stopWorker();

    }

}
