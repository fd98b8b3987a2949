/*
 * Sends app errors to full-screen error activities and shows one shared progress spinner. Each
 * public show method picks a message: a string resource, the caller's text, or a description built
 * by AppUtils. It then decides whether retry is allowed and hands off to showError, which chooses
 * the action type passed to ErrorActivity. The lazily created singleton holds the current progress
 * and alert dialogs, and the synchronized show, dismiss and isProgressShowing methods guard those
 * fields. Kbro and sub-account errors skip showError and launch their own activities directly.
 */
package app.errors;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.ixvinix.activity.ErrorActivity;
import com.ixvinix.activity.KbroErrorActivity;
import com.ixvinix.activity.SubAccountErrorActivity;
import com.ixvinix.myVideotv.R;
import com.ixvinix.myVideotv.newTwm;

import app.util.AppUtils;

import app.model2.BookMark;
import app.model2.ServiceModel;

public class ErrorDialogManager {
  private static ErrorDialogManager instance;
  private ProgressDialog progressDialog;
  private AlertDialog alertDialog = null;

  private ErrorDialogManager() {}

  public static ErrorDialogManager getInstance() {
    if (instance == null) {
      instance = new ErrorDialogManager();
    }
    return instance;
  }

  /**
   * Retry is offered only when the caller allows it, the context is a newTwm and AppUtils reports
   * no auto login. For example, allow=true with auto login on yields false.
   */
  private boolean isRetryAllowed(boolean allow, Context context) {
    boolean isAutoLogin = AppUtils.isAutoLogin(context);
    return allow && context instanceof newTwm && !isAutoLogin;
  }

  private void startErrorActivity(Context context, String errorMsg) {
    Intent intent = new Intent(context, ErrorActivity.class);
    intent.putExtra("errorMsg", errorMsg);
    intent.putExtra("actionType", 2);
    // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, otherwise the
    // platform refuses the start.
    if (!(context instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    context.startActivity(intent);
  }

  private void startErrorActivityForResult(Activity context, String errorMsg, int actionType) {
    Intent intent = new Intent(context, ErrorActivity.class);
    intent.putExtra("errorMsg", errorMsg);
    intent.putExtra("actionType", actionType);
    // request code of the error screen
    context.startActivityForResult(intent, 18818);
  }

  /**
   * Chooses the actionType for ErrorActivity: 0 when the context is an Activity and canBack is
   * set, 1 when it is an Activity and needChangeAccount is set, otherwise 2 through a plain start
   * with no result. Callers pass their computed retry flag as canBack and their raw flag as
   * needChangeAccount, so an Activity whose retry was refused gets 1.
   */
  private void showError(
      Context context, String message, boolean canBack, boolean needChangeAccount) {
    if (context == null) return;
    Activity activity = null;
    if (context instanceof Activity) {
      activity = (Activity) context;
    }
    if (activity != null && canBack) {
      startErrorActivityForResult(activity, message, 0);
    } else if (activity != null && needChangeAccount) {
      startErrorActivityForResult(activity, message, 1);
    } else {
      startErrorActivity(context, message);
    }
  }

  public synchronized void dismissAlertDialog() {
    if (alertDialog != null && alertDialog.isShowing()) {
      try {
        alertDialog.dismiss();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    // Cleared even when the dialog was not showing or dismiss threw, so a stale dialog is never
    // reused.
    alertDialog = null;
  }

  public synchronized void dismissProgressDialog() {
    if (isProgressShowing()) {
      try {
        progressDialog.dismiss();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    // The next showProgressDialog builds a fresh dialog because this reference is always dropped.
    progressDialog = null;
  }

  public synchronized boolean isProgressShowing() {
    return progressDialog != null && progressDialog.isShowing();
  }

  public synchronized void showProgressDialog(Context context) {
    // The context must be an Activity, because this cast runs before the try block and any other
    // context throws ClassCastException. Returning early when a spinner is already up keeps at
    // most one on screen, and a finishing activity gets none.
    if (isProgressShowing() || ((Activity) context).isFinishing()) return;
    // Any failure here, including OutOfMemoryError while building the views, is swallowed, so no
    // spinner appears and the caller is not told.
    try {
      // ProgressDialog.show displays the stock dialog at once. Its content is then swapped for a
      // centered large ProgressBar with its own drawable over a transparent window background.
      progressDialog = ProgressDialog.show(context, null, null, false);

      ProgressBar progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
      progressbar.setIndeterminateDrawable(ContextCompat.getDrawable(context, R.drawable.G1));

      FrameLayout frameLayout = new FrameLayout(context);
      FrameLayout.LayoutParams params =
          new FrameLayout.LayoutParams(
              ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      params.gravity = Gravity.CENTER;
      frameLayout.addView(progressbar, params);
      progressDialog.setContentView(frameLayout);

      if (progressDialog.getWindow() != null) {
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      }

      progressDialog.show();
    } catch (Exception | OutOfMemoryError ignore) {
    }
  }

  public void showGenericError(Activity context) {
    String errorMsg = context.getString(R.string.e4);
    boolean canBack = true;
    // canBack is fixed to true, so the Activity gets actionType 0 when retry is allowed and 1
    // otherwise.
    boolean retryAllowed = isRetryAllowed(canBack, context);
    showError(context, errorMsg, retryAllowed, canBack);
  }

  public void showErrorMessage(Activity context, String message) {
    // Retry is never offered here, so an Activity always gets actionType 1.
    showError(context, message, false, true);
  }

  public void showServerError(Context context, boolean canBack) {
    String errorMsg = context.getString(R.string.Z);
    boolean retryAllowed = isRetryAllowed(canBack, context);
    showError(context, errorMsg, retryAllowed, canBack);
  }

  public void showConnectionError(Context context, Boolean canBack) {
    String errorMsg = context.getString(R.string.D7);
    // Unlike isRetryAllowed, auto login does not block retry here.
    boolean retryAllowed = canBack && context instanceof newTwm;
    showError(context, errorMsg, retryAllowed, canBack);
  }

  public void showMessageError(Activity activity, String errorMsg) {
    showError(activity, errorMsg, false, true);
  }

  public void showRootDetectedError(Activity activity, String jailbreakMessage, Boolean canRetry) {
    int errMsgRes = R.string.x;

    // Lowercased substring checks pick the message: "su " first, then "test keys", else the
    // default resource. The given text itself is never shown.
    if (jailbreakMessage.toLowerCase().contains("su ")) {
      errMsgRes = R.string.X6;
    } else if (jailbreakMessage.toLowerCase().contains("test keys")) {
      errMsgRes = R.string.l3;
    }

    String errorMsg = activity.getString(errMsgRes);

    boolean retryAllowed = canRetry && activity instanceof newTwm;
    showError(activity, errorMsg, retryAllowed, canRetry);
  }

  public void showSecurityError(Activity activity, String errorMsg, boolean isMsg) {
    // When isMsg is false, the caller's text is shown unchanged.
    if (isMsg) {
      int msgRes = R.string.x;

      if (errorMsg.toLowerCase().contains("su ")) {
        msgRes = R.string.X6;
      } else if (errorMsg.toLowerCase().contains("test keys")) {
        msgRes = R.string.l3;
      }
      errorMsg = activity.getString(msgRes);
    }
    // Both flags are true, so a non-null Activity always gets actionType 0, whatever newTwm or
    // auto login say.
    showError(activity, errorMsg, true, true);
  }

  public void showKbroError(Context context) {
    Intent intent = new Intent(context, KbroErrorActivity.class);
    if (!(context instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    context.startActivity(intent);
  }

  public void showErrorDialog(Activity activity, String errorMsg, boolean canRetry) {
    if (activity == null) {
      return;
    }
    // Closes any open spinner before the error screen starts.
    dismissProgressDialog();
    boolean retryAllowed = isRetryAllowed(canRetry, activity);
    showError(activity, errorMsg, retryAllowed, canRetry);
  }

  public void showResultError(Activity activity, BookMark result, boolean canRetry) {
    if (activity == null) {
      return;
    }
    dismissProgressDialog();
    String errorMsg = "";

    // A missing result falls back to the p7 string; otherwise AppUtils turns the result into text.
    if (result == null) {
      errorMsg = activity.getString(R.string.p7);
    } else {
      errorMsg = AppUtils.describeError(activity, result);
    }
    boolean retryAllowed = isRetryAllowed(canRetry, activity);
    showError(activity, errorMsg, retryAllowed, canRetry);
  }

  public void showResponseError(Activity activity, ServiceModel result, boolean canRetry) {
    if (activity == null) {
      return;
    }
    dismissProgressDialog();
    String errorMsg = "";

    // Same fallback as showResultError, but the text comes from the status description.
    if (result == null) {
      errorMsg = activity.getString(R.string.p7);
    } else {
      errorMsg = AppUtils.describeStatus(activity, result);
    }
    boolean retryAllowed = isRetryAllowed(canRetry, activity);
    showError(activity, errorMsg, retryAllowed, canRetry);
  }

  public void showSystemError(Activity activity, String errorMsg, boolean canRetry) {
    dismissProgressDialog();

    String defaultError;
    // If getString throws, a fixed literal becomes the default. The default replaces errorMsg only
    // when the caller passed null.
    try {
      defaultError = activity.getString(R.string.p7);
    } catch (Exception e) {
      defaultError = "系統錯誤";
    }

    if (errorMsg == null) {
      errorMsg = defaultError;
    }

    boolean retryAllowed = isRetryAllowed(canRetry, activity);
    showError(activity, errorMsg, retryAllowed, canRetry);
  }

  public void showSubAccountError(Context context, String msg) {
    // The message travels in a Bundle under the key msg, unlike ErrorActivity, which takes an
    // errorMsg extra.
    Intent intent = new Intent(context, SubAccountErrorActivity.class);
    Bundle bundle = new Bundle();
    bundle.putString("msg", msg);
    intent.putExtras(bundle);
    if (!(context instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    context.startActivity(intent);
  }
}
