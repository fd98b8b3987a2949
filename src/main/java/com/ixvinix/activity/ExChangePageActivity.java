/*
 * Lets the user enter a voucher code, checks it on the device and redeems it on a worker thread,
 * then sends the outcome to a result screen or shows it as an inline error. onCreate binds the
 * views and clears any error. For a logged-in account where AppUtils.isKbroLogin holds, it also
 * starts a poll thread that fetches account info, and pollHandler either leaves the page or
 * unlocks the code field. Codes are submitted from the keyboard's Done action through submitCode,
 * which may first send the user to log in; onActivityResult then submits again or polls. The
 * redeem runnable posts its Voucher to redeemHandler on the main thread. A Help mode swaps the
 * input layout for a help layout, and onDestroy stops both background jobs.
 */
package com.ixvinix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import account2.AccountInfo;

import app.player.AnalyticsTracker;
import app.errors.ErrorDialogManager;
import net.dalsalio.ApiGatewayImpl;
import app.model2.Voucher;
import app.util.AppUtils;

import com.ixvinix.application.TwmApplication;
import com.ixvinix.myVideotv.R;
import com.ixvinix.runnable.VoucherContentChangeRunnable;

import java.util.regex.Pattern;

public class ExChangePageActivity extends BaseActivity {

    /**
     * mode stays null until switchMode first runs, so onBackPressed treats the starting state as
     * not Help.
     */
    enum Mode {
        Input, // allow to input voucher code
        Help,  // help switching mode
    }

    private static Intent createIntent(Context context) {
        return new Intent(context, ExChangePageActivity.class);
    }

    /**
     * Built from the hash of the simple class name, so it stays the same for this class but is not
     * guaranteed to differ from other classes' tags.
     */
    public static final int classTag = ExChangePageActivity.class.getSimpleName()
            .hashCode();

    // the API-calling work item
    private VoucherContentChangeRunnable redeemRunnable = null;

    // the render mode
    private Mode mode;
    // the help button
    private Button helpButton;

    // the back button
    private Button backButton;

    // "go to input voucher" button from help page
    private Button inputButton;

    // the voucher layout
    private LinearLayout voucherLayout;

    // the help layout
    private LinearLayout helpLayout;

    // the error layout
    private LinearLayout errorLayout;

    // the voucher code input
    private EditText codeInput;
    // the error prompt
    private TextView errorText;

    /**
     * The note views are made visible only when the SharpWD2 or SharpWD3 preference is non-empty.
     */
    private LinearLayout sharpLayout = null;
    private TextView sharpText = null;
    /**
     * True while the field holds the prefilled SharpWD3 value as a masked password; keyListener
     * clears it once the field is emptied.
     */
    private boolean inputHidden = false;

    // the activity context
    private Context appContext;

    /**
     * Set only after a login comes back through onActivityResult; pollHandler then just finishes
     * instead of opening KbroActionActivity.
     */
    private boolean finishOnSuccess = false;
    /**
     * Holds the most recent poll; startPolling replaces it and stopPolling only flags it as
     * cancelled.
     */
    private PollThread pollThread;

    // the command handler
    private Handler redeemHandler = new Handler() {

        // Only messages with what 24 and arg1 7 are treated as redeem replies; any other message
        // goes straight to the superclass.
        @Override public void handleMessage(Message msg) {

            if (msg.what == 24 && msg.arg1 == 7) {

                Voucher voucher = (Voucher) msg.obj;

                // Success means a non-null voucher with status code 0; a null voucher or any other
                // code takes the error branch.
                if ((voucher != null)
                        && (voucher.getStatusCode() == 0)) { // success

                    showStatus(null);
                    // Redeem type "m" in any case opens the result screen with the fixed title and
                    // empty texts, and this activity stays open.
                    if (!TextUtils.isEmpty(voucher.getRedeemType()) && voucher.getRedeemType().equalsIgnoreCase("m")) {
                        String message = appContext.getString(R.string.exchange_type_m_title);
                        openPurchaseError(message, "", "");
                    } else {
                        String redeem_Name = voucher.getRedeemName();

                        // A redeem name containing the fixed marker opens the success screen with
                        // an empty exchange type and sets result 5000, but neither clears the
                        // field nor finishes.
                        if (!TextUtils.isEmpty(redeem_Name) && redeem_Name.contains("NBA台北")) {
                            handleResult((Activity) appContext, voucher, true, "");

                            setResult(5000);

                        } else {
                            clearInputField();

                            // Type "s" in any case passes "myservice" to the result screen, any
                            // other type passes "rantlist"; both paths finish this activity.
                            String redeemType = voucher.getRedeemType();
                            if (!TextUtils.isEmpty(redeemType) && redeemType.toLowerCase()
                                    .equals("s")) {
                                handleResult((Activity) appContext, voucher, true, "myservice");
                                finish();
                            } else {
                                handleResult((Activity) appContext, voucher, true, "rantlist");
                                finish();

                            }
                        }
                    }

                } else {

                    String errorCode;

                    // A null voucher gets the generic text, otherwise AppUtils.describeStatus
                    // derives it; either text is then placed into the failure format string.
                    if (voucher == null) {
                        errorCode = TwmApplication.getAppResources().getString(R.string.exchange_generic_error);
                    } else {
                        errorCode = AppUtils.describeStatus(appContext, voucher);
                    }

                    String errToast = getResources().getString(R.string.exchange_failed_format, errorCode);

                    showStatus(errToast);

                }

                // Reached for every matching redeem reply, success or failure, so the spinner
                // never stays up after a reply.
                hideLoading();
            }

            super.handleMessage(msg);
        }

    };

    private void clearInputField() {
        if (codeInput != null) {
            codeInput = (EditText) findViewById(R.id.exchange_code_input);
        }
        codeInput.setText("");
    }

    private void handleExtras(Bundle args) {

    }

    // view initialization
    private void initContext() {

        // Must be set before bindViews, which reads preferences and login state through it.
        appContext = this;

        setScope(SearchBaseActivity.SearchScope.NONE);
    }

    // view initialization
    private void bindViews() {

        voucherLayout = (LinearLayout) findViewById(R.id.exchange_input_layout);

        helpLayout = (LinearLayout) findViewById(R.id.exchange_help_layout);

        errorLayout = (LinearLayout) findViewById(R.id.exchange_error_layout);

        codeInput = (EditText) findViewById(R.id.exchange_code_input);
        codeInput.setOnEditorActionListener(editorListener);
        codeInput.setOnKeyListener(keyListener);

        /**
         * 已綁定帳號登入時，客人不能修改序號
         */
        if (AppUtils.hasAccountId(appContext) && !TextUtils.isEmpty(AppUtils.getSsoUid(appContext)) && AppUtils.isKbroLogin(appContext)) {
            // The field starts unfocusable for a bound-account login; pollHandler makes it
            // focusable again once the account fetch fails or returns a binding id.
            codeInput.setFocusable(false);
        }

        errorText = (TextView) findViewById(R.id.exchange_error_text);

        sharpLayout = (LinearLayout) findViewById(R.id.exchange_sharp_layout);
        sharpText = (TextView) findViewById(R.id.exchange_sharp_text);

        // Either preference shows the note layout: SharpWD2 fills the note as HTML, and SharpWD3
        // prefills the code as a masked password.
        if ((!TextUtils.isEmpty(AppUtils.getStringPref(appContext, "SharpWD2"))) || (!TextUtils.isEmpty(AppUtils.getStringPref(appContext, "SharpWD3")))) {

            sharpLayout.setVisibility(View.VISIBLE);

            // Each part is guarded on its own, so an exception while rendering SharpWD2 does not
            // stop SharpWD3 from prefilling the field.
            try {
                if (!TextUtils.isEmpty(AppUtils.getStringPref(appContext, "SharpWD2")))
                    sharpText.setText(Html.fromHtml(AppUtils.getStringPref(appContext, "SharpWD2")));
            } catch (Exception ex1) {
            }

            try {
                if (!TextUtils.isEmpty(AppUtils.getStringPref(appContext, "SharpWD3"))) {
                    codeInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    codeInput.setText(AppUtils.getStringPref(appContext, "SharpWD3"));
                    inputHidden = true;
                }
            } catch (Exception ex1) {
            }

        }

        helpButton = (Button) findViewById(R.id.exchange_help_button);
        helpButton.setOnClickListener(helpListener);

        backButton = (Button) findViewById(R.id.exchange_back_button);
        backButton.setOnClickListener(backListener);

        inputButton = (Button) findViewById(R.id.exchange_input_button);
        inputButton.setOnClickListener(inputListener);

        // The spinner shown here is hidden again by onResume, which follows onCreate, or by a
        // redeem reply.
        showLoading();

    }

    /**
     * Tints the field's current background with the error text's default color on error, or
     * removes the tint, then sets the same Drawable back.
     */
    private void updateInputBackground(boolean isError) {

        Drawable d = codeInput.getBackground();

        if (isError) {

            int color = errorText.getTextColors().getDefaultColor();

            d.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        } else {
            d.clearColorFilter();
        }

        codeInput.setBackground(d);

    }

    private void showInitialState() {
        AppUtils.trackScreenView(ExChangePageActivity.this, getString(R.string.exchange_screen_name));
        showStatus(null);
    }

    /**
     * A null or empty message hides the error layout and removes the tint; any other text is shown
     * with the tint. Nothing happens before errorText is bound. The SharpWD2 note is rendered
     * again on every call.
     */
    private void showStatus(String errorMessage) {
        if (errorText != null) {
            if (TextUtils.isEmpty(errorMessage)) {
                updateInputBackground(false);
                errorLayout.setVisibility(View.GONE);
                errorText.setText("");
            } else {
                updateInputBackground(true);
                errorLayout.setVisibility(View.VISIBLE);
                errorText.setText(errorMessage);
            }
            if (!TextUtils.isEmpty(AppUtils.getStringPref(appContext, "SharpWD2"))) {
                try {
                    sharpText.setText(Html
                            .fromHtml(AppUtils.getStringPref(appContext, "SharpWD2")));
                } catch (Exception ex1) {
                }
            }
        }
    }

    /**
     * Used for success and failure outcomes alike: it starts PurchaseErrorActivity with a title, a
     * sub message, a fixed sub-message color and an exchange type, but does not finish this page.
     */
    private void openPurchaseError(String title, String subMsg, String exchgType) {
        Intent it = new Intent(appContext, PurchaseErrorActivity.class);
        it.putExtra("title", title);
        it.putExtra("subMsg", subMsg);
        it.putExtra("subMsgColor", "#9acb80");
        it.putExtra("exchg", exchgType);
        startActivity(it);
    }

    /**
     * Started for a result: back press returns 5001, and the marker redeem path returns 5000.
     */
    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(createIntent(activity), requestCode);
    }

    /**
     * Any earlier poll is cancelled and its queued replies are dropped before a new thread starts.
     */
    private void startPolling() {
        stopPolling();
        this.pollThread = new PollThread();
        pollThread.start();
    }

    /**
     * The url argument receives the voucher code from submitCode. Any earlier redeem is stopped
     * first, and the runnable also gets the stored c2dmToken preference and replies to
     * redeemHandler.
     */
    private void startRedeem(String url) {
        stopRedeem();

        redeemRunnable = new VoucherContentChangeRunnable(redeemHandler, appContext, url, AppUtils.getStringPref(appContext, "c2dmToken"));

        new Thread(redeemRunnable).start();
    }

    /**
     * Fetches account info off the main thread using the stored SSO uid, session and dmsId
     * preferences. It replies with what 5000 and the AccountInfo, or with what 5001 and either the
     * exception message or no object.
     */
    class PollThread extends Thread {
        boolean cancelled = false;

        PollThread() {
        }

        public void run() {

            AccountInfo accountInfo;
            Message msg = new Message();

            // The default of 5001 covers both a null AccountInfo and a thrown exception.
            msg.what = 5001;

            try {
                if (appContext == null) {
                    return;
                }

                accountInfo = ApiGatewayImpl.getInstance().fetchUserInfo(AppUtils.getSsoUid(appContext), AppUtils.getStringPref(appContext, "twmSsoSession"), "AndroidTV", "Android", AppUtils.getStringPref(appContext, "dmsId"));

                if (accountInfo != null) {
                    msg.what = 5000;
                    msg.obj = accountInfo;
                }
            } catch (Exception e) {
                e.printStackTrace();
                msg.obj = e.getMessage();
            }

            // The flag is checked only after the fetch, so a cancelled poll still makes the call
            // but posts nothing.
            if (!cancelled) {
                pollHandler.sendMessage(msg);
            }
        }
    }

    private Handler pollHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (appContext == null) {
                return;
            }

            // Replies are ignored once the activity is finishing.
            if (((Activity) appContext).isFinishing()) {
                return;
            }

            if (msg.what == 5000) {
                // An empty binding uid leaves the page: it finishes directly after a login, or
                // otherwise first starts KbroActionActivity with wording "second". A present
                // binding uid, like any failed fetch, unlocks the field and forces the soft
                // keyboard up.
                if (TextUtils.isEmpty(((AccountInfo) msg.obj).getBindingUId())) {

                    if (finishOnSuccess) {
                        finish();
                    } else {
                        Intent it = new Intent(appContext, KbroActionActivity.class);
                        it.putExtra("wording", "second");
                        startActivityForResult(it, 1);
                        finish();
                    }

                } else {
                    codeInput.setFocusable(true);
                    codeInput.requestFocus();

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(codeInput, InputMethodManager.SHOW_FORCED);
                }

            } else {
                codeInput.setFocusable(true);
                codeInput.requestFocus();

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(codeInput, InputMethodManager.SHOW_FORCED);
            }

            super.handleMessage(msg);
        }

    };

    /**
     * removeCallbacksAndMessages(null) clears everything queued on pollHandler, so a reply already
     * posted is dropped as well.
     */
    private void stopPolling() {
        if (pollThread != null) {
            pollThread.cancelled = true;
        }

        pollHandler.removeCallbacksAndMessages(null);
    }

    private void stopRedeem() {

        if (redeemRunnable != null) {
            redeemRunnable.stop();
        }
    }

    /**
     * With status true it opens the success screen naming the voucher's redeem name and passes the
     * given exchange type, so vc must then be non-null. With false it shows the same inline
     * failure text as redeemHandler. Loading is hidden in both cases.
     */
    public void handleResult(Activity context, Voucher vc, boolean status, String exchange) {

        if (status) {
            String redeem_Name = vc.getRedeemName();
            String message = getResources().getString(R.string.exchange_success_format, redeem_Name);
            String subMsg = "";
            openPurchaseError(message, subMsg, exchange);
        } else {
            String errorCode;

            if (vc == null) {
                errorCode = getResources().getString(R.string.exchange_generic_error);
            } else {
                errorCode = AppUtils.describeStatus(context, vc);
            }
            String errToast = getResources().getString(R.string.exchange_failed_format, errorCode);

            showStatus(errToast);
        }
        hideLoading();

    }

    /**
     * Checks run in order: network, empty code, alphanumeric pattern, then login. Only when all
     * pass are loading shown and the redeem started. The click event is tracked for any code once
     * the network is up, even a rejected one.
     */
    private void submitCode(String code) {

        if (!AppUtils.isNetworkAvailable(appContext)) {
            ErrorDialogManager errorDialogManager = ErrorDialogManager.getInstance();
            errorDialogManager.showServerError(appContext, false);
        } else {
            showStatus(null);
            AnalyticsTracker.INSTANCE.trackEvent("Click", appContext.getString(R.string
                    .exchange_click_label), null);
            // matches() requires the whole string to fit, so "AB12" passes while "AB-12" or "AB
            // 12" is rejected.
            Pattern pattern = Pattern.compile("^[A-Za-z0-9]+");
            if (TextUtils.isEmpty(code)) {
                showStatus(getString(R.string.exchange_code_empty));
            } else if (!pattern.matcher(code).matches()) {
                showStatus(getString(R.string.exchange_code_invalid));
            } else if (!AppUtils.hasAccountId(appContext)) {
                LoginPageActivity.launch(ExChangePageActivity.this);   // 客人登入成功後會再次自動呼叫 submitCode 具備再次確認功能
            } else {
                showLoading();
                startRedeem(code);
            }
        }

    }

    View.OnClickListener backListener = new View.OnClickListener() {
        public void onClick(View view) {
            onBackPressed();
        }
    };


    View.OnClickListener helpListener = new View.OnClickListener() {
        public void onClick(View view) {
            switchMode(Mode.Help);
        }
    };

    View.OnClickListener inputListener = new View.OnClickListener() {
        public void onClick(View view) {
            switchMode(Mode.Input);
        }
    };

    // once the hidden code is cleared, show typed text in plain view
    View.OnKeyListener keyListener = new View.OnKeyListener() {
        // Returns false so the key still reaches the field; because inputHidden is cleared, the
        // type swaps at most once per prefilled value.
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (codeInput.getText().toString().length() == 0) {
                if (inputHidden) {
                    codeInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    inputHidden = false;
                }
            }
            return false;
        }
    };

    TextView.OnEditorActionListener editorListener = new TextView.OnEditorActionListener() {
        public boolean onEditorAction(TextView exampleView, int actionId, KeyEvent event) {
            // Only the Done action submits; the keyboard is hidden after submission starts, and
            // returning true marks the action as handled.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                submitCode(codeInput.getText().toString());
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(codeInput.getWindowToken(),
                        InputMethodManager.RESULT_UNCHANGED_SHOWN);
                return true;
            } else {
                return false;
            }
        }
    };

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // After a login returns result 1, a bound-account login polls and finishes on success; any
        // other login submits the typed code again.
        if ((requestCode == LoginPageActivity.LOGIN_REQUEST_CODE) && (resultCode == 1)) {
            if (!TextUtils.isEmpty(AppUtils.getSsoUid(appContext)) && AppUtils.isKbroLogin(appContext)) {
                finishOnSuccess = true;
                startPolling();
            } else {
                submitCode(codeInput.getText().toString());
            }
        }

    }

    /**
     * Help hides the input layout and moves focus to the return-to-input button, and Input shows
     * it again; the new mode is stored for onBackPressed.
     */
    void switchMode(Mode newMode) {
        switch (newMode) {
            case Help:
                voucherLayout.setVisibility(View.GONE);
                helpLayout.setVisibility(View.VISIBLE);
                inputButton.requestFocus();
                break;
            case Input:
                voucherLayout.setVisibility(View.VISIBLE);
                helpLayout.setVisibility(View.GONE);
        }

        this.mode = newMode;
    }

    /**
     * In Help mode, back returns to input; otherwise result 5001 is set before the page closes.
     */
    @Override public void onBackPressed() {
        if (mode == Mode.Help) {
            switchMode(Mode.Input);
        } else {
            setResult(5001);
            super.onBackPressed();
        }

    }

    @Override protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_page);

        initContext();

        bindViews();

        showInitialState();

        handleExtras(getIntent().getExtras());

        // Uses the same condition that locked the field in bindViews, so the poll decides when to
        // unlock it.
        if (AppUtils.hasAccountId(appContext) && !TextUtils.isEmpty(AppUtils.getSsoUid(appContext)) && AppUtils.isKbroLogin(appContext)) {
            startPolling();
        }

    }

    /**
     * A running redeem is stopped whenever the page leaves the foreground, while polling keeps
     * going until onDestroy.
     */
    @Override protected void onPause() {
        super.onPause();

        stopRedeem();
    }

    @Override protected void onResume() {

        super.onResume();
        hideLoading();

    }

    /**
     * stopPolling also drops any poll reply already queued on the main thread.
     */
    @Override public void onDestroy() {

        super.onDestroy();

        stopRedeem();

        stopPolling();

    }

}
