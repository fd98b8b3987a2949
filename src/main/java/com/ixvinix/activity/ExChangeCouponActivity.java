/*
 * Lets a user type a coupon code and redeem it. The Done key and the submit button both lead to
 * submitCouponCode, which validates the code and starts a RedeemTask thread; that thread posts the
 * outcome to redeemHandler on the main thread, which either finishes with result 17 or shows the
 * error under the input. When onCreate finds a stored account, a session uid and the Kbro login
 * flag, a CouponCheckTask fetches user info and checkHandler opens KbroActionActivity if no
 * binding uid is present. Each task has a cancelled flag read before posting, and the cancel
 * methods also drop queued messages, so stale results are discarded after onPause or onDestroy.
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
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvinix.myVideotv.R;
import com.ixvinix.runnable.VoucherContentChangeRunnable;
import com.solnonia.MLB_lib.domain.returnException;

import app.util.AppUtils;

import app.livescore.ApiResponse;

import app.errors.ErrorDialogManager;

import app.api2.VideoApiService;

import net.dalsalio.ApiGatewayImpl;

import account2.AccountInfo;

import java.io.IOException;
import java.util.regex.Pattern;

public class ExChangeCouponActivity extends BaseActivity {
	public static final int TAG_HASH = ExChangeCouponActivity.class.getSimpleName().hashCode();
	private LinearLayout inputLayout, helpLayout, messageLayout;
	private Button submitButton,helpButton;
	private EditText couponEditText;
	private TextView messageText, titleText;
	private Context context;
	private VoucherContentChangeRunnable voucherRunnable = null;
	private ViewMode mode;
	private String seriesType = "";
	private String cid = "";
	private String token = "";
	private String redeemDisplay = "";

	private CouponCheckTask checkTask;
	private RedeemTask redeemTask;
	/**
	 * Created on the main thread with the no-argument constructor, so it runs there. It clears
	 * both loading indicators first, so they go away whatever the outcome is.
	 */
	private Handler redeemHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			ErrorDialogManager.getInstance().dismissProgressDialog();
			hideLoading();

			if (context == null) {
				return;
			}
			if (msg.obj instanceof ApiResponse) {
				ApiResponse response = (ApiResponse) msg.obj;
				// what is 1 only when redeemCoupon returned a response. A code of "0", trimmed,
				// counts as success; any other code shows the server message. Example: code " 0 "
				// finishes the screen, while code "2" leaves it open with a hint.
				if (msg.what == 1) {
					if (response.getCode().trim().equals("0")) {
						setResult(17);
						finish();
					} else {
						showHint(response.getMessage());
					}
				} else {
					showHint(response.getMessage());
				}
			} else if(msg.obj instanceof String) {
				showHint((String) msg.obj);
			}
			super.handleMessage(msg);
		}
	};

	private Handler checkHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (context == null) {
				return;
			}
			if (((Activity) context).isFinishing()) {
				return;
			}
			// 5000 is set only when fetchUserInfo returned a non-null AccountInfo; the default
			// 5001 is ignored here.
			if (msg.what == 5000) {
				AccountInfo dto = (AccountInfo)msg.obj;
				if(TextUtils.isEmpty(dto.getBindingUId())){
					Intent intent = new Intent(context,
							KbroActionActivity.class);
					intent.putExtra("wording", "second");
					startActivityForResult(intent, 1);
					finish();
				}
			}
			super.handleMessage(msg);
		}
	};

	private void initFromExtras(Bundle extras) {
	}

	private void initContext() {
		context = this;
		setScope(SearchScope.NONE);
	}

	private void initViews() {
		inputLayout = findViewById(R.id.H1);
		helpLayout = findViewById(R.id.o1);
		messageLayout = findViewById(R.id.C2);

		titleText = findViewById(R.id.i6);

		couponEditText = findViewById(R.id.G0);
		couponEditText.setOnEditorActionListener(editorActionListener);
		messageText = findViewById(R.id.D2);
		submitButton = findViewById(R.id.d6);
		submitButton.setOnClickListener(submitClickListener);

		showLoading();
	}

	/**
	 * Tints the input background with the message text colour while an error is shown, and clears
	 * the tint otherwise.
	 */
	private void setEditTextHighlight(boolean highlight) {
		Drawable d = couponEditText.getBackground();
		if (highlight)
			d.setColorFilter(messageText.getTextColors().getDefaultColor(), PorterDuff.Mode.SRC_ATOP);
		else
			d.clearColorFilter();
		couponEditText.setBackground(d);
	}

	private void readIntentExtras () {
		Bundle bundle = getIntent().getExtras();
		// All three values are read only when the bundle has a "cid" key; otherwise they keep
		// their empty defaults and the title stays blank.
		if (bundle != null) {
			if (bundle.containsKey("cid")) {
				seriesType = bundle.getString("SeriesType");
				redeemDisplay = bundle.getString("redeemDisplay");
				cid = bundle.getString("cid");
			}
		}

		titleText.setText(redeemDisplay);
		// Null hides the message area, so the screen opens without an error.
		showHint(null);
	}

	/*
	 * Hint 文字顯示或影藏
	 *
	 */
	private void showHint(String text) {
		if (messageText != null) {
			if (TextUtils.isEmpty(text)) {
				setEditTextHighlight(false);
				messageLayout.setVisibility(View.INVISIBLE);
				messageText.setText("");
			} else {
				setEditTextHighlight(true);
				messageLayout.setVisibility(View.VISIBLE);
				messageText.setText(text);
			}
		}
	}

	private void startCouponCheck () {
		// Cancelling first ensures at most one check task can still post results.
		cancelCouponCheck();
		checkTask = new CouponCheckTask();
		checkTask.start();
	}

	private void startRedeemTask (boolean seriesType, String couponCode) {
		cancelRedeemTask();
		// No network shows the connection error and starts no thread.
		if (!AppUtils.isNetworkAvailable(this)) {
			ErrorDialogManager.getInstance().showConnectionError(this, false);
			return;
		}
		redeemTask = new RedeemTask(seriesType, couponCode);
		redeemTask.start();
	}

	private void cancelCouponCheck () {
		if (checkTask != null) {
			checkTask.cancelled = true;
		}
		// A null token removes every pending callback and message, including results already
		// posted by a finished thread.
		checkHandler.removeCallbacksAndMessages(null);
	}

	private void cancelRedeemTask () {
		if (redeemTask != null) {
			redeemTask.cancelled = true;
		}
		redeemHandler.removeCallbacksAndMessages(null);
	}

	/*
	 * Coupon Code 條碼按下Enter事件
	 *
	 */
	TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
			if (id == EditorInfo.IME_ACTION_DONE) {
				submitCouponCode(couponEditText.getText().toString());
				return true;
			}
			return false;
		}
	};

	/*
	 * Coupon Code 送出按鈕點擊事件
	 *
	 */
	View.OnClickListener submitClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			submitCouponCode(couponEditText.getText().toString());
		}
	};

	/*
	 * Coupon Code 條碼送出事件
	 *
	 */
	private void submitCouponCode(String coupon) {
		if (!AppUtils.isNetworkAvailable(context)) {
			ErrorDialogManager.getInstance().showConnectionError(context, false);
			return;
		}
		showHint(null);
		// matches() requires the whole string to fit, so "AB12" passes while "AB-12" and "AB 12"
		// fail.
		Pattern pattern = Pattern.compile("^[A-Za-z0-9]+");
		if (TextUtils.isEmpty(coupon)) {
			showHint(getString(R.string.V));
		} else if (!pattern.matcher(coupon).matches()){
			showHint(getString(R.string.j3));
		} else if (!AppUtils.hasAccountId(context)) {
			LoginPageActivity.launch(this);
		} else {
			showLoading();

			// Only "0" redeems as a non-series coupon; any other value redeems as a series.
			if(seriesType.equals("0")) {
				startRedeemTask(false, coupon);
			} else {
				startRedeemTask(true, coupon);
			}
		}
	}

	/*
	 * 切換介面 Input = 輸入條碼介面, Help = 說明介面
	 *
	 */
	void setMode(ViewMode mode) {
		switch (mode) {
			case Input:
				inputLayout.setVisibility(View.VISIBLE);
				helpLayout.setVisibility(View.GONE);
				break;
			case Help:
				inputLayout.setVisibility(View.GONE);
				helpLayout.setVisibility(View.VISIBLE);
				helpButton.requestFocus();
				break;
		}
		this.mode = mode;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A login that returns result 1 retries the current text in the box.
		if (requestCode == LoginPageActivity.LOGIN_REQUEST_CODE && resultCode == 1) {
			submitCouponCode(couponEditText.getText().toString());
		}
	}

	@Override
	public void onBackPressed() {
		// In help mode back returns to the input view; otherwise the screen closes with result
		// 5001.
		if (mode == ViewMode.Help) {
			setMode(ViewMode.Input);
		} else {
			setResult(5001);
			super.onBackPressed();
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.H);

		initContext();
		initViews();
		readIntentExtras();
		initFromExtras(getIntent().getExtras());
		// 查看是否需跳轉第二同意書
		if(AppUtils.hasAccountId(context)&&!TextUtils.isEmpty(AppUtils
				.getSsoUid(context)) && AppUtils.isKbroLogin(context)){
			// Only users meeting all three conditions get the user-info check.
			startCouponCheck();
		}
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		cancelRedeemTask();
		cancelCouponCheck();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pausing cancels redeeming so no result arrives while the screen is in the background.
		cancelRedeemTask();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading starts in initViews and is hidden once the screen resumes.
		hideLoading();
	}

	enum ViewMode {
		Input,
		Help
	}

	class CouponCheckTask extends Thread {
		boolean cancelled = false;

		@Override
		public void run() {
			// what defaults to 5001 and obj stays null if no user info comes back or the call
			// throws.
			Message msg = new Message();
			msg.what = 5001;
			try {
				if (context == null) {
					return;
				}

				AccountInfo dto = ApiGatewayImpl.getInstance().fetchUserInfo(AppUtils.getSsoUid(context),
						AppUtils.getStringPref(context, "twmSsoSession"), "AndroidTV", "Android", AppUtils.getStringPref(context, "dmsId"));
				if (dto != null) {
					msg.what = 5000;
					msg.obj = dto;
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

	class RedeemTask extends Thread {
		boolean cancelled = false;
		boolean isSeries;
		String couponCode;

		public RedeemTask (boolean seriesType, String couponCode) {
			this.isSeries = seriesType;
			this.couponCode = couponCode;
		}

		@Override
		public void run() {
			// what stays 3 unless a non-null response arrives; on an exception obj is its message
			// text.
			Message msg = new Message();
			msg.what = 3;
			try {
				if (context == null){
					ErrorDialogManager.getInstance().dismissProgressDialog();
					return;
				}

				String uid = AppUtils.getSsoUid(context);
				String sessionId = AppUtils.getSsoSession(context);
				ApiResponse dto = VideoApiService.getInstance().redeemCoupon(uid, cid, isSeries, sessionId, token, couponCode);
				if (dto != null) {
					msg.what = 1;
					msg.obj = dto;
				}
			} catch (returnException e) {
				e.printStackTrace();
				// Code "581", matched ignoring case, maps to a fixed string resource instead of
				// the exception message.
				if("581".equalsIgnoreCase(e.getCode())) {
					msg.obj = context.getString(R.string.U);
				} else {
					msg.obj = e.getMessage();
				}
			} catch (IOException e) {
				e.printStackTrace();
				msg.obj = e.getMessage();
			} catch (Exception e) {
				e.printStackTrace();
				msg.obj = e.getMessage();
			}
			// A task cancelled mid-request still runs to completion but posts nothing.
			if (!cancelled) {
				redeemHandler.sendMessage(msg);
			}
		}
	}
	
}
