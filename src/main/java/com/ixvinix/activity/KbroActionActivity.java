/*
 * Shows a QR code for linking an account, and on confirmation checks the account status in the
 * background. onCreate stores the context, and setupViews reads the "kind" and "wording" extras to
 * pick a single-button or two-button layout. setupViews then starts SessionTokenThread, whose
 * result reaches sessionHandler on the main thread; that handler draws the QR code or closes the
 * screen. Pressing the confirm button starts SsoCheckThread, which reports to checkHandler; that
 * handler closes the screen and may show an error dialog first. Each worker is paired with a stop
 * method that sets its cancelled flag and clears its handler's queue, and onDestroy calls both.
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

import com.ixvinix.myVideotv.R;
import com.ixvinix.myVideotv.newTwm;
import com.solnonia.MLB_lib.domain.returnException;

import app.util.AppUtils;
import app.util.GaTracker;
import app.util.QrCodeGenerator;
import app.errors.ErrorDialogManager;
import net.dalsalio.ApiGatewayImpl;
import account2.AccountInfo;

/**
 * Shows a binding QR code and lets the user confirm or leave.
 */
public class KbroActionActivity extends BaseActivity {

    private TextView titleView;
    private TextView messageView;
    private ImageView qrImageView;
    private Button primaryButton;
    private LinearLayout buttonGroup;
    private Button firstButton;
    private Button secondButton;

    /**
     * At most one account check is tracked at a time; startCheckThread cancels the previous one
     * before replacing it.
     */
    private SsoCheckThread checkThread;
    private SessionTokenThread sessionThread;

    /**
     * Set to this in onCreate; both handlers and both threads test it for null before using it.
     */
    private Context context;
    /**
     * Filled with the string returned by the session fetch, then rendered by showQrImage.
     */
    private String qrContent = "";
    /**
     * An empty value, a case-insensitive "checkout", and any other non-empty value each pick a
     * different layout and analytics label.
     */
    private String kind = "";
    private String wording = "";

    private void initNavigationState() {
        setScope(SearchScope.NONE);
    }

    private void setupViews() {
        Bundle bundle = getIntent().getExtras();

        // Without extras, kind and wording stay empty strings. A null value stored under either
        // key also counts as empty in the TextUtils checks below.
        if (bundle != null) {
            if (bundle.containsKey("kind")) {
                kind = bundle.getString("kind");
            }
            if (bundle.containsKey("wording")) {
                wording = bundle.getString("wording");
            }
        }

        titleView = findViewById(R.id.S1);
        messageView = findViewById(R.id.P1);
        qrImageView = findViewById(R.id.R1);
        primaryButton = findViewById(R.id.T1);
        buttonGroup = findViewById(R.id.Q1);
        firstButton = findViewById(R.id.U1);
        secondButton = findViewById(R.id.O1);

        // With no kind, only the single primary button is shown. A non-empty wording additionally
        // swaps the title and message for the g0 and f0 strings.
        if (TextUtils.isEmpty(kind)) {
            AppUtils.trackScreenView(context, getString(R.string.x2));
            if (TextUtils.isEmpty(wording)) {
                primaryButton.setOnClickListener(primaryClickListener);

                primaryButton.setVisibility(View.VISIBLE);
                buttonGroup.setVisibility(View.GONE);
            } else {
                primaryButton.setOnClickListener(primaryClickListener);
                primaryButton.setVisibility(View.VISIBLE);
                buttonGroup.setVisibility(View.GONE);
                titleView.setText(context.getString(R.string.g0));
                messageView.setText(context.getString(R.string.f0));
            }
        } else if (!TextUtils.isEmpty(kind)) {
            // "checkout" always uses the g0/f0 text, whatever wording holds, and shows the single
            // button.
            if (kind.equalsIgnoreCase("checkout")) {
                AppUtils.trackScreenView(context, getString(R.string.u0, getString(R.string.y1)));
                primaryButton.setOnClickListener(primaryClickListener);
                primaryButton.setVisibility(View.VISIBLE);
                buttonGroup.setVisibility(View.GONE);
                titleView.setText(context.getString(R.string.g0));
                messageView.setText(context.getString(R.string.f0));
            } else {
                AppUtils.trackScreenView(context, getString(R.string.u0, getString(R.string.y1)));
                // Any other kind shows the two-button group: the first button starts the account
                // check and the second leaves the screen.
                if (TextUtils.isEmpty(wording)) {
                    firstButton.setOnClickListener(primaryClickListener);
                    secondButton.setOnClickListener(exitClickListener);

                    primaryButton.setVisibility(View.GONE);
                    buttonGroup.setVisibility(View.VISIBLE);
                } else {
                    firstButton.setOnClickListener(primaryClickListener);
                    secondButton.setOnClickListener(exitClickListener);

                    primaryButton.setVisibility(View.GONE);
                    buttonGroup.setVisibility(View.VISIBLE);
                    titleView.setText(context.getString(R.string.g0));
                    messageView.setText(context.getString(R.string.f0));
                }

            }
        }

        initCommonViews();
        // Started after the views are bound, because the reply handler writes into qrImageView.
        startSessionThread();
    }

    private void showQrImage() {
        qrImageView.setImageBitmap(QrCodeGenerator.generateQrCode(qrContent));
    }

    /**
     * Picks an analytics label from kind: y0 when kind is empty, r0 for checkout and y1 otherwise.
     * It then logs the s0 action and starts a fresh account check, so pressing again restarts the
     * check.
     */
    View.OnClickListener primaryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (TextUtils.isEmpty(kind)) {
                GaTracker.trackEvent(context.getString(R.string.o0),
                        context.getString(R.string.u0, context
                                .getString(R.string.y0)),
                        context.getString(R.string.s0, context
                                .getString(R.string.y0)));
            } else if (!TextUtils.isEmpty(kind)) {
                if (kind.equalsIgnoreCase("checkout")) {
                    GaTracker.trackEvent(context.getString(R.string.o0),
                            context.getString(R.string.u0, context
                                    .getString(R.string.r0)),
                            context.getString(R.string.s0, context
                                    .getString(R.string.r0)));
                } else {
                    GaTracker.trackEvent(context.getString(R.string.o0),
                            context.getString(R.string.u0, context
                                    .getString(R.string.y1)),
                            context.getString(R.string.s0, context
                                    .getString(R.string.y1)));
                }
            }

            startCheckThread();
        }
    };

    /**
     * Uses the same label choice as primaryClickListener but logs the t0 action. It then closes
     * this screen and also the activity held in newTwm.current, if there is one.
     */
    View.OnClickListener exitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (TextUtils.isEmpty(kind)) {
                GaTracker.trackEvent(context.getString(R.string.o0),
                        context.getString(R.string.u0, context
                                .getString(R.string.y0)),
                        context.getString(R.string.t0, context
                                .getString(R.string.y0)));
            } else if (!TextUtils.isEmpty(kind)) {
                if (kind.equalsIgnoreCase("checkout")) {
                    GaTracker.trackEvent(context.getString(R.string.o0),
                            context.getString(R.string.u0, context
                                    .getString(R.string.r0)),
                            context.getString(R.string.t0, context
                                    .getString(R.string.r0)));
                } else {
                    GaTracker.trackEvent(context.getString(R.string.o0),
                            context.getString(R.string.u0, context
                                    .getString(R.string.y1)),
                            context.getString(R.string.t0, context
                                    .getString(R.string.y1)));
                }
            }

            KbroActionActivity.this.finish();

            Activity current = newTwm.current;
            if (current != null) {
                current.finish();
            }
        }
    };

    /**
     * Runs on the main thread. Code 5000 carries the binding string to draw. Any other message,
     * such as 5001 with an error text or null, closes the screen.
     */
    private Handler sessionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Results that arrive with no context or while the activity is finishing are dropped,
            // and the screen does not finish again.
            if (context == null) {
                return;
            }

            if (((Activity) context).isFinishing()) {
                return;
            }

            if (msg.what == 5000) {
                qrContent = (String) msg.obj;
                showQrImage();
            } else {
                finish();
            }

            super.handleMessage(msg);
        }
    };

    class SessionTokenThread extends Thread {
        boolean cancelled = false;

        public void run() {
            Message msg = new Message();
            // Starts as a failure code, so a null token and both catch paths all report 5001.
            msg.what = 5001;

            try {
                // Returning here sends no message at all, so the handler never runs for this
                // fetch.
                if (context == null) {
                    return;
                }

                String sessionToken = ApiGatewayImpl.getInstance()
                        .getBindingUrl(
                                AppUtils.getStringPref(context,
                                        "twmSsoSession"),
                                AppUtils.getSsoUid(context));

                if (sessionToken != null) {
                    msg.what = 5000;
                    msg.obj = sessionToken;
                }
            } catch (returnException mlbException) {
                msg.obj = mlbException.getMessage();
            } catch (Exception e) {
                e.printStackTrace();
                msg.obj = e.getMessage();
            }

            // The flag is read only after the network call returns. Cancelling does not stop the
            // call; it only keeps the result from being posted.
            if (!cancelled) {
                sessionHandler.sendMessage(msg);
            }
        }
    }

    private void startCheckThread() {
        // Cancelling first ensures an earlier check cannot post a stale result after the new one
        // starts.
        stopCheckThread();
        checkThread = new SsoCheckThread();
        checkThread.start();
    }

    class SsoCheckThread extends Thread {

        boolean cancelled = false;

        public void run() {
            Message msg = new Message();
            // Defaults to failure. If fetchUserInfo returns null, the message goes out as 5001
            // with a null obj.
            msg.what = 5001;

            try {
                if (context == null) {
                    return;
                }

                AccountInfo accountInfo = ApiGatewayImpl.getInstance()
                        .fetchUserInfo(
                                AppUtils.getSsoUid(context),
                                AppUtils.getStringPref(context,
                                        "twmSsoSession"), "AndroidTV",
                                "Android",
                                AppUtils.getStringPref(context,
                                        "dmsId"));

                if (accountInfo != null) {
                    msg.what = 5000;
                    msg.obj = accountInfo;
                }
            } catch (returnException mlbException) {
                // codes 801 and 802 mean the session token is no longer valid
                if ("801".equalsIgnoreCase(mlbException.getCode())
                        || "802".equalsIgnoreCase(mlbException.getCode())) {
                    // This sentinel is the only string checkHandler acts on beyond finishing the
                    // screen.
                    msg.obj = "TokenError";
                } else {
                    msg.obj = mlbException.getMessage();
                }
            } catch (Exception e) {
                e.printStackTrace();
                msg.obj = e.getMessage();
            }

            if (!cancelled) {
                checkHandler.sendMessage(msg);
            }
        }
    }

    /**
     * An AccountInfo closes the screen. Any String closes it too, and "TokenError" first shows the
     * error dialog. A null obj, for example when fetchUserInfo returned null, matches neither
     * branch, so the screen stays open.
     */
    private Handler checkHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Unlike sessionHandler, this handler finishes the screen even when the context is
            // gone.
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
                if (!TextUtils.isEmpty((String) msg.obj)) {
                    if (((String) msg.obj).equals("TokenError")) {
                        ErrorDialogManager.getInstance().showKbroError(context);
                    }
                }

                finish();
            }

            super.handleMessage(msg);
        }
    };

    private void startSessionThread() {
        stopSessionThread();
        sessionThread = new SessionTokenThread();
        sessionThread.start();
    }

    private void stopCheckThread() {
        if (checkThread != null) {
            // Cancelling covers a thread still running, and clearing the queue covers a result
            // already posted. Together they stop any delivery after this call.
            checkThread.cancelled = true;
        }
        checkHandler.removeCallbacksAndMessages(null);
    }

    private void stopSessionThread() {
        if (sessionThread != null) {
            sessionThread.cancelled = true;
        }
        sessionHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.h0);
        // Must be set before setupViews, which uses context both directly and through the thread
        // it starts.
        context = this;
        initNavigationState();
        setupViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels the account check and the session fetch and drops their queued results so no
        // handler runs after destruction.
        stopCheckThread();
        stopSessionThread();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
