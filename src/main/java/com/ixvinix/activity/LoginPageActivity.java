/*
 * Drives sign-in on a TV screen: on start it initialises configuration, then a background
 * LoginThread fetches a login code that is shown as text and as a QR image, or the user is sent to
 * a chooser activity. Account results from LoginThread go to handleLoginResult, which stores SSO
 * credentials, picks a login type and starts a LoginRequestTask whose reply arrives in
 * loginResultHandler on the main thread. On success that handler asks MainPresenter for
 * sub-accounts, and subAccountHandler opens the next screen and finishes this activity. The result
 * code reports success (1), back or cancel (2) or SSO failure (3).
 */
package com.ixvinix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.login.LoginManager;
import app.player.AnalyticsTracker;
import app.errors.ErrorDialogManager;
import app.tracking.ContentListener;
import app.model.SubAccountList;
import app.playback.ConfigManager;
import app.playback.MainPresenter;
import app.playback.StringQuad;
import app.util.AppUtils;
import app.util.QrCodeGenerator;

import com.ixvinix.application.TwmApplication;
import com.ixvinix.login.presentation.viewmodel.LoginStateViewModel;
import com.ixvinix.myVideotv.R;
import com.ixvinix.runnable.DeviceReportRunnable;
import com.ixvinix.runnable.LoginRequestTask;
import com.ixvinix.runnable.LoginThread;
import com.ixvinix.runnable.LogoutThread;
import com.solnonia.MLB_lib.domain.returnException;

import account2.AccountInfo;
import account2.LoginCode;

import viewmodel.ViewModelHelper;

import model.LoginResponse;

import java.util.Calendar;

public class LoginPageActivity extends BaseActivity {
    /**
     * Request code used by launch, taken from the hash of the simple class name rather than a
     * fixed literal.
     */
    public static final int LOGIN_REQUEST_CODE = LoginPageActivity.class.getSimpleName().hashCode();

    private ConstraintLayout loginLayout;
    private TextView accountInput;
    private Button loginButton;
    private ImageView qrImage;

    private Context appContext;

    private LoginThread loginTask;

    /**
     * Set by handleLoginResult before startSsoLogin runs; loginResultHandler reads it to decide
     * whether FLNET user info is saved, so the success branch depends on that order.
     */
    private String loginType;
    private LoginRequestTask ssoTask;
    /**
     * Stays empty unless the launching intent carried AppUtils.fromKey; a non-empty value turns
     * off the first half of the chooser condition in showLoginCode.
     */
    private String savedExtra = "";
    /**
     * Starts false so the first code login reuses saved user info; showLoginCode sets it true, so
     * later calls to startCodeLogin(forceLogin) send an empty StringQuad.
     */
    boolean forceLogin;
    /**
     * Results for this code are handled in onActivityResult: primary closes the page and secondary
     * restarts the SSO check.
     */
    private final int accountRequestCode = 101;
    private final int chooseRequestCode = 102;

    protected LoginStateViewModel loginStateViewModel;

    /**
     * 處理SSO登入請求的結果
     */
    private final Handler loginResultHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // what 5000 marks a successful LoginRequestTask with a LoginResponse in obj; any other
            // message is handled only when obj is a returnException, otherwise it is ignored.
            if (msg.what == 5000) {
                // 請求SSO登入成功時，儲存登入結果
                LoginResponse loginResponse = (LoginResponse) msg.obj;
                AppUtils.saveLoginResult(appContext, loginResponse, loginType);

                if (loginType.equals("FLNET")) {
                    AppUtils.saveFlNetUser(appContext, LoginManager.loadUserInfo(appContext));
                } else {
                    AppUtils.saveFlNetUser(appContext, new StringQuad());
                }

                // Failures in session reporting are swallowed so account sync, tracking and
                // navigation still run.
                try {
                    AppUtils.reportSession(appContext);
                } catch (Exception e) {
                }
                AppUtils.syncAccount(appContext);

                AppUtils.trackScreenView(appContext, "登入成功");

                // 登入成功後同步登入狀態
                AppUtils.syncLoginState(appContext);
                setResult(1);

                loginStateViewModel.setLoading(true);

                getLoadingDialog().hide();
                // Sub-account loading replies to subAccountHandler, which finishes this activity
                // once it picks the next screen.
                MainPresenter mainPresenter = new MainPresenter(appContext);
                mainPresenter.setInfoHandler(subAccountHandler);
                mainPresenter.loadSubAccounts();

                // The start broadcast is limited to this app's own package; Abox devices get a
                // different action.
                if (!AppUtils.isAboxDevice(appContext)) {
                    Intent intent = new Intent("myvideo.androidtv.start");
                    intent.putExtra(AppUtils.fromKey, "the BroadcastReceiver is from BroadcastReceiver_Boot");
                    intent.setPackage(appContext.getPackageName());
                    appContext.sendBroadcast(intent);
                } else {
                    Intent intent = new Intent("myvideo.androidtv.kbro");
                    intent.putExtra(AppUtils.fromKey, "the BroadcastReceiver is from BroadcastReceiver_Boot");
                    intent.setPackage(appContext.getPackageName());
                    appContext.sendBroadcast(intent);
                }
            } else if (msg.obj != null && msg.obj instanceof returnException) {
                // 登入失敗時顯示錯誤訊息
                int code = Integer.parseInt(((returnException) msg.obj).getCode());
                // The error code string is parsed as an int; only 433 triggers extra clean-up
                // before the dialog.
                String errorMessage = ((returnException) msg.obj).getMessage();

                if (code == 433) {
                    // 433 時清除SSO與登入資料
                    AppUtils.clearSsoData(appContext);
                    AppUtils.clearLoginData(appContext);
                }

                hideLoading();
                setResult(3);
                // Falls back to a default string when the server sends no message.
                String message = TextUtils.isEmpty(errorMessage) ? getString(R.string.p7) : errorMessage;
                ErrorDialogManager.getInstance().showErrorDialog(LoginPageActivity.this, message, true);
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Invoked by LoginThread; errors log the user out and show a system error, while results are
     * dispatched by login type.
     */
    LoginThread.LoginCallback loginCallback = new LoginThread.LoginCallback() {
        @Override
        public void onError(LoginThread.LoginType type, Exception e) {
            // 無論什麼類型發生錯誤時，重置登入狀態
            if (appContext == null) return;
            // appContext is this activity (set in initBase), so the cast checks whether the page
            // is already closing before any UI work.
            if (((Activity) appContext).isFinishing()) {
                return;
            }
            resetLoginState();
            String message = appContext.getString(R.string.u7);
            ErrorDialogManager.getInstance().showSystemError(LoginPageActivity.this, message, true);
        }

        @Override
        public void onReturnException(LoginThread.LoginType type, returnException e) {
            // 無論什麼類型發生錯誤時，重置登入狀態
            resetLoginState();
            ErrorDialogManager.getInstance().showSystemError(LoginPageActivity.this, e.getMessage(), true);
        }

        @Override
        public void onResult(LoginThread.LoginType type, Object result) {
            // ACCOUNT and FLNET deliver an AccountInfo, while CODE delivers a LoginCode.
            switch (type) {
                case ACCOUNT:
                case FLNET: {
                    if (AppUtils.isAboxDevice(appContext)) {
                        AccountInfo accountInfo = (AccountInfo) result;
                        handleLoginResult(accountInfo);
                    } else {
                        AccountInfo accountInfo = (AccountInfo) result;
                        handleLoginResult(accountInfo);
                    }
                    break;
                }
                case CODE: {
                    LoginCode loginResult = (LoginCode) result;
                    showLoginCode(loginResult, forceLogin);
                    break;
                }
            }
        }
    };

    private final View.OnClickListener loginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AnalyticsTracker.INSTANCE.trackEvent("Click",getString(R.string.G0),null);
            getLoadingDialog().show();

            // 捨棄先前的loginTask
            if (loginTask != null) {
                loginTask = null;
            }

            // Built from whatever the account field holds, which showLoginCode fills with the
            // login code; the reply comes back through loginCallback.
            loginTask = new LoginThread(accountInput.getText().toString(), loginCallback, appContext);
            new Thread(loginTask).start();
        }
    };

    private final View.OnClickListener backClickListener = this::onBackClicked;

    private void onBackClicked(View view) {
        onBackPressed();
    }

    /**
     * Callers that need their own code use launchWithRequestCode; either way they receive the
     * result codes set on this page.
     */
    public static void launch(Activity activity) {
        launchWithRequestCode(activity, LoginPageActivity.LOGIN_REQUEST_CODE);
    }

    public static void launchWithRequestCode(Activity activity, int requestCode) {
        activity.startActivityForResult(LoginPageActivity.createIntent(activity), requestCode);
    }

    private static Intent createIntent(Context packageContext) {
        return new Intent(packageContext, LoginPageActivity.class);
    }

    /**
     * Only the fromKey extra is kept; with no extras savedExtra stays "", and a bundle without the
     * key sets it to null, which TextUtils.isEmpty also treats as empty.
     */
    private void readSavedExtras(Bundle extras) {
        if (extras != null) {
            savedExtra = extras.getString(AppUtils.fromKey);
        }
    }

    /**
     * Start of the flow: ConfigManager reports back through ssoCallback, whose success starts the
     * code login.
     */
    private void startSsoCheck() {
        showLoading();
        AppUtils.sendDeviceReport(appContext, "LGN", "");
        ConfigManager.getInstance().init(appContext, ssoCallback, null);
    }

    /**
     * Cancels any running task first so only one code request is live; forceLogin true sends an
     * empty StringQuad instead of the stored user info.
     */
    private void startCodeLogin(boolean forceLogin) {
        if (loginTask != null) {
            loginTask.cancel();
        }
        StringQuad stringQuad = forceLogin ? new StringQuad() : LoginManager.loadUserInfo(appContext);
        loginTask = new LoginThread(LoginThread.LoginType.CODE, stringQuad, loginCallback, appContext);
        new Thread(loginTask).start();
    }

    /**
     * With no network the spinner is hidden and a server error shown without starting a request;
     * otherwise any earlier SSO task is cancelled and a new one is built from the stored SSO uid,
     * sub id, device id and session token, replying to loginResultHandler.
     */
    private void startSsoLogin(String loginType) {
        if (!AppUtils.isNetworkAvailable(appContext)) {
            hideLoading();
            ErrorDialogManager.getInstance().showServerError(appContext, true);
            return;
        }

        if (ssoTask != null) {
            ssoTask.cancel();
        }

        String uid = AppUtils.getSsoUid(appContext);
        String subId = AppUtils.getSsoSubId(appContext);
        String deviveId = AppUtils.getDeviceId(appContext);
        String token = AppUtils.getSsoSession(appContext);
        ssoTask = new LoginRequestTask(loginResultHandler, uid, loginType, subId, "", deviveId, "android", token);
        new Thread(ssoTask).start();
    }

    /**
     * Only success moves the flow on; connection and other failures just show a dialog.
     */
    private final ContentListener ssoCallback = new ContentListener() {
        @Override
        public void onSuccess(Context context, Object data) {
            startCodeLogin(forceLogin);
        }

        @Override
        public void onConnectionError(Context context, Object data) {
            ErrorDialogManager.getInstance().showConnectionError(LoginPageActivity.this, true);
        }

        @Override
        public void onFailure(Context context, String code, Object data) {
            ErrorDialogManager.getInstance().showSecurityError(LoginPageActivity.this, code, true);
        }
    };

    private void showLoginCode(LoginCode loginResult, boolean forceLogin) {
        // 產生QRCode
        if (qrImage != null) {
            String url = loginResult.getLoginUrlWithCode();

            // For this model the URL gets isSharp=Y, joined with & when it already has a query and
            // with ? otherwise; e.g. ".../login?c=1" becomes ".../login?c=1&isSharp=Y".
            if (Build.MODEL.equalsIgnoreCase("LC_40FOC466T")) {
                // 此機型的網址加上isSharp參數
                url += url.contains("?") ? "&" : "?";
                url += "isSharp=Y";
            }
            qrImage.setImageBitmap(QrCodeGenerator.generateQrCode(url));
        }

        if (accountInput != null) {
            accountInput.setText(loginResult.getCode());
        }
        // 如果loginResult尚未綁定FLNet帳號，那麼就不用顯示選擇了，直接顯示Code
        if (loginResult.getHasFLNetAccount().equals("Y") && !forceLogin && TextUtils.isEmpty(savedExtra) || !AppUtils.codeLoginChosen && AppUtils.isAboxDevice(this)) {
            // The chooser opens when the account has FLNet ("Y"), the login is not forced and no
            // fromKey extra was given, or separately when code login was not already chosen on an
            // Abox device, since && binds before ||; e.g. an Abox device with codeLoginChosen
            // false always lands here.
            hideLoading();
            Intent mainPageIntent = new Intent(this, LoginChoosePageActivity.class);
            startActivityForResult(mainPageIntent, chooseRequestCode);
        } else {
            // Picking code login in the chooser sets codeLoginChosen; it is cleared once the code
            // layout is shown, so a later visit can offer the chooser again.
            AppUtils.codeLoginChosen = false;
            loginButton.requestFocus();
            loginLayout.setVisibility(View.VISIBLE);
            hideLoading();
        }
        // From now on code logins skip the saved user info (see startCodeLogin).
        this.forceLogin = true;
    }

    private void handleLoginResult(AccountInfo accountInfo) {
        if (accountInfo != null) {
            // UId 為 0 時重置登入狀態
            if (accountInfo.getUId().equalsIgnoreCase("0")) {
                resetLoginState();
                hideLoading();
                return;
            }
            // 記錄登入時間
            ((TwmApplication) getApplication()).setCalendar(Calendar.getInstance());

            // 儲存SSO資訊
            AppUtils.saveSsoCredentials(appContext, accountInfo.getUId(), accountInfo.getSubId(), accountInfo.getSsoToken());
            AppUtils.saveLoginData(appContext, accountInfo);

            // Defaults to SSO; the user group prefix, compared in lower case, overrides it, e.g.
            // "FLNET_xyz" gives FLNET and "Kbro1" gives KBRO.
            loginType = "SSO";

            if (accountInfo.getUserGroup().toLowerCase().startsWith("flnet")) {
                loginType = "FLNET";
            } else if (accountInfo.getUserGroup().toLowerCase().startsWith("kbro")) {
                loginType = "KBRO";
            } else if (accountInfo.getUserGroup().toLowerCase().startsWith("facebook")) {
                loginType = "FB";
            }

            startSsoLogin(loginType);
        } else {
            // A null account returns to the caller with result 2 through onBackPressed.
            hideLoading();
            onBackPressed();
        }
    }

    /**
     * 登出目前的SSO並重置登入狀態
     */
    private void resetLoginState() {
        // The stored session value goes to LogoutThread on its own thread while local data is
        // reset at once, without waiting for the logout.
        String logoutUrl = AppUtils.getSsoSession(appContext);
        LogoutThread logoutThread = new LogoutThread(logoutUrl);
        new Thread(logoutThread).start();
        AppUtils.resetAll(appContext, true);
    }

    private void initBase() {
        // Must run before anything reads appContext; callbacks and handlers cast it back to
        // Activity.
        appContext = this;
        setScope(SearchBaseActivity.SearchScope.NONE);
    }

    private void initViews() {
        // Marks TWM SSO login as selected; the chooser's secondary path on non-Abox devices clears
        // it again.
        AppUtils.saveTwmSsoLogin(appContext, true);
        loginLayout = findViewById(R.id.s2);

        LinearLayout loginCodeLayout = findViewById(R.id.w2);
        TextView loginCodeText = findViewById(R.id.x2);
        qrImage = findViewById(R.id.E1);
        accountInput = findViewById(R.id.u2);
        loginButton = findViewById(R.id.v2);
        loginButton.setOnClickListener(loginClickListener);

        Button backButton = findViewById(R.id.b6);
        backButton.setOnClickListener(backClickListener);

        AppUtils.trackScreenView(appContext, this.getString(R.string.s7));

        // On this model the separate code layout is shown instead of the single code text view.
        if (Build.MODEL.equalsIgnoreCase("TATV-8000")) {
            loginCodeLayout.setVisibility(View.VISIBLE);
            loginCodeText.setVisibility(View.GONE);
        } else {
            loginCodeLayout.setVisibility(View.GONE);
            loginCodeText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1010 carries a "token" extra; a non-empty token is reported as success and starts an
        // FLNET LoginThread, while no data or an empty token is only reported as a failure.
        if (requestCode == 1010) {
            if (data == null) {
                new Thread(new DeviceReportRunnable(LoginPageActivity.this, null, getString(R.string.n3), "fail")).start();
            } else {
                String serialNo = data.getStringExtra("token");
                if (!TextUtils.isEmpty(serialNo)) {
                    new Thread(new DeviceReportRunnable(LoginPageActivity.this, null, getString(R.string.n3), "success" + ":" + serialNo)).start();
                    loginTask = new LoginThread(LoginThread.LoginType.FLNET, serialNo, loginCallback, appContext);
                    new Thread(loginTask).start();
                } else {
                    new Thread(new DeviceReportRunnable(LoginPageActivity.this, null, getString(R.string.n3), "fail")).start();
                }
            }
        }
        // Only this exact request and result pair finishes the page.
        if (requestCode == 18818 && resultCode == -18818) {
            finish();
        }
        if (requestCode == accountRequestCode) {
            if (resultCode == AppUtils.RESULT_PRIMARY_LOGIN) {
                onBackPressed();
            } else if (resultCode == AppUtils.RESULT_SECONDARY_LOGIN) {
                startSsoCheck();
            }
        }

        // Chooser outcome: secondary opens the payment token on Abox devices or starts an FLNET
        // login from stored user info elsewhere; primary forces a fresh code login; canceled
        // finishes with result 2.
        if (requestCode == chooseRequestCode) {
            if (resultCode == AppUtils.RESULT_SECONDARY_LOGIN) {
                if (AppUtils.isAboxDevice(appContext)) {
                    AppUtils.openPaymentToken(this);
                } else {
                    if (loginTask != null) {
                        loginTask = null;
                    }
                    AppUtils.saveTwmSsoLogin(appContext, false);
                    showLoading();
                    StringQuad groupToken = LoginManager.getUserInfo(appContext);

                    loginTask = new LoginThread(LoginThread.LoginType.FLNET, groupToken, loginCallback, appContext);
                    new Thread(loginTask).start();
                }
            } else if (resultCode == AppUtils.RESULT_PRIMARY_LOGIN) {
                AppUtils.saveTwmSsoLogin(appContext, true);

                showLoading();
                forceLogin = true;
                AppUtils.codeLoginChosen = true;
                startCodeLogin(true);
            } else if (resultCode == AppUtils.RESULT_LOGIN_CANCELED) {
                setResult(2);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Result 2 is set before super so the caller sees any back navigation as a cancel,
        // including the ones from handleLoginResult and the 101 result.
        setResult(2);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model must exist before the SSO check starts, since loginResultHandler calls
        // setLoading on it.
        loginStateViewModel = ViewModelHelper.get(this, LoginStateViewModel.class);

        initBase();

        // 讀入 extra 參數
        Bundle extras = getIntent().getExtras();
        readSavedExtras(extras);

        setContentView(R.layout.j0);

        // The SSO check starts before initViews runs; showLoginCode guards qrImage and
        // accountInput against null.
        startSsoCheck();

        initViews();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loginTask != null) {
            loginTask.cancel();
        }
        if (ssoTask != null) {
            ssoTask.cancel();
        }
    }

    private void showPurchaseErrorPage() {
        Intent intent = new Intent(appContext, PurchaseErrorActivity.class);
        String mailAddress = AppUtils.getStringPref(appContext, "memberTWMAccount");
        // The error title is formatted with the stored member account value.
        String errorTitle = String.format(getResources().getString(R.string.v7), mailAddress);
        intent.putExtra("title", errorTitle);
        intent.putExtra("subMsg", getString(R.string.w7));
        intent.putExtra("subMsgColor", "#9acb80");
        startActivity(intent);
    }

    /**
     * 登入後取得子帳號資訊的結果
     */
    private final Handler subAccountHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The progress dialog is dismissed even when the page is already finishing.
            ErrorDialogManager.getInstance().dismissProgressDialog();
            if (appContext == null || ((Activity) appContext).isFinishing()) {
                return;
            }

            // 5000 carries a SubAccountList. Not closed leads to the sub-account welcome screen;
            // closed or any other message leads to the purchase error page.
            if (msg.what == 5000) {
                boolean isClosed = ((SubAccountList) msg.obj).getClosed();
                if (!isClosed) {
                    Intent intent = new Intent(appContext, SubAccountWelcomeActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("SubAccountInfo", ((SubAccountList) msg.obj).getSubAccounts());
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1);
                } else {
                    showPurchaseErrorPage();
                }
            } else {
                showPurchaseErrorPage();
            }

            // Every path past the finishing check ends this activity, so the next screen replaces
            // the login page.
            finish();
            super.handleMessage(msg);
        }
    };
}
