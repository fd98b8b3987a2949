/*
 * Lets the user enter a password and checks it against the server for the member named in the
 * launch intent. A confirm click first checks the text locally. Then startVerify cancels any
 * earlier check and starts a VerifyLoginThread, which fetches a server key, encrypts the login
 * JSON, calls the member API and posts one message to handler. On the main thread, the handler
 * finishes with result 901 on success codes, shows a QR tip dialog for a fixed set of codes, or
 * shows a toast. verifyThread and handler are shared by both sides, and cancelVerify clears both
 * before each new run.
 */
package com.ixvinix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvinix.application.TwmApplication;
import com.ixvinix.myVideotv.R;
import com.solnonia.andromedo.core.application.LibApplication;

import app.api2.DataStore;
import app.api2.VideoApiService;
import app.errors.ErrorDialogManager;
import app.model.MemberAuthInfo;
import app.model.ServerKeyResponse;
import app.util.AppUtils;
import app.util.QrCodeGenerator;
import remote.ApiClient;

public class newPurchasePwdActivity extends SearchBaseActivity {

	/**
	 * Set to this activity in onCreate; the handler and the worker thread treat null as not ready
	 * and stop early.
	 */
	private Context context;
	private Button confirmButton;
	/**
	 * Read from the "uId" extra and sent in the login JSON; stays empty when the intent has no
	 * extras.
	 */
	private String memberId = "";
	/**
	 * Holds the latest tip dialog so its OK button can dismiss it; each showTipDialog call
	 * replaces it.
	 */
	private AlertDialog dialog = null;
	/**
	 * Worker of the latest check; cancelVerify marks it cancelled before a new one starts, so only
	 * the newest worker can deliver a result.
	 */
	private VerifyLoginThread verifyThread = null;
	
	/**
	 * Handles the worker's single message. What 5000 carries a MemberAuthInfo in obj, any other
	 * what carries an error string or null in obj, and both carry seqId in the data bundle.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dismissed before the finishing check, so the progress dialog closes even when the
			// rest of the handling is skipped.
			ErrorDialogManager.getInstance().dismissProgressDialog();
			if (context == null || ((Activity) context).isFinishing()) {
				return;
			}

			MemberAuthInfo info = null;
			String seqId = "";
			String code = "";
			String messages = "";
			String memberAuthCode = "";
			String memberAuthMsg = "";
			if (msg.what == 5000) {
				info = (MemberAuthInfo) msg.obj;
				if (info != null) {
					try {
						memberAuthCode = info.memberAuthCode;
						memberAuthMsg = info.memberAuthMsg;

						// get seqid
						Bundle bundle = msg.getData();
						if (bundle != null) {
							seqId = bundle.getString("seqId");
						}
						// Every code other than the three success codes is logged with the full
						// status from the bundle, which the worker filled from this same info
						// object.
						if (!"0000".equalsIgnoreCase(memberAuthCode)
								&& !"0008".equalsIgnoreCase(memberAuthCode)
								&& !"0009".equalsIgnoreCase(memberAuthCode)) {
							bundle = msg.getData();
							if (bundle != null) {
								seqId = bundle.getString("seqId");
								code = bundle.getString("code");
								messages = bundle.getString("message");
								memberAuthCode = bundle
										.getString("memberAuthCode");
								memberAuthMsg = bundle
										.getString("memberAuthMsg");

								AppUtils.sendAppLog(
										context,
										TAG,
										"fun=VerifyMemberInfo&action=login&seqId="
												+ seqId + "&code=" + code
												+ "&message=" + messages
												+ "&memberAuthCode="
												+ memberAuthCode
												+ "&memberAuthMsg="
												+ memberAuthMsg);
							}
						}

						// finish with the result on these codes
						if ("0000".equalsIgnoreCase(memberAuthCode)
								|| "0008".equalsIgnoreCase(memberAuthCode)
								|| "0009".equalsIgnoreCase(memberAuthCode)) {
							// The caller receives result code 901, with this activity's own launch
							// intent as the result data.
							setResult(901,newPurchasePwdActivity.this.getIntent());
							finish();
							return;
						}

						// show the tip dialog
						if ("0006".equalsIgnoreCase(memberAuthCode)
								|| "0007".equalsIgnoreCase(memberAuthCode)) {
							// Codes 0006, 0007, 0010, 3001, 3002 and 3003 all lead to the same tip
							// dialog; the three blocks differ only in the codes they test.
							showTipDialog();
							return;
						}

						// show the tip dialog
						if ("0010".equalsIgnoreCase(memberAuthCode)) {
							showTipDialog();
							return;
						}

						// show the tip dialog
						if ("3001".equalsIgnoreCase(memberAuthCode)
								|| "3002".equalsIgnoreCase(memberAuthCode)
								|| "3003".equalsIgnoreCase(memberAuthCode)) {
							showTipDialog();
							return;
						}

						// show the returned message
						AppUtils.showToast(context, memberAuthMsg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				// On the error path, obj is the key response's code, an exception message, or null
				// when context was missing, no key response came back or the API returned nothing;
				// that value is both logged and shown as the toast.
				messages = (String) msg.obj;
				try {
					// get seqid
					Bundle bundle = msg.getData();
					if (bundle != null) {
						seqId = bundle.getString("seqId");
					}
					AppUtils.sendAppLog(context, TAG,
							"fun=VerifyMemberInfo&action=login&seqId=" + seqId
									+ "&exception=" + messages);

					AppUtils.showToast(context, messages);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Reached only when no earlier return fired, that is after a toast or a caught
			// exception, not after finishing or showing the tip dialog.
			super.handleMessage(msg);
		}
	};

	/**
	 * An Enter key-down moves focus to the confirm button and hides the soft keyboard; returning
	 * true consumes that event, while every other key returns false and is handled normally.
	 */
	private boolean onEditorKey(View v, int keyCode, KeyEvent event) {
		if ((event.getAction() == KeyEvent.ACTION_DOWN)
				&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
			confirmButton.requestFocus();

			InputMethodManager imm = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			return true;
		}
		return false;
	}

	/**
	 * On gaining focus, forces the soft keyboard up and puts the cursor after the last character,
	 * at 6 for a six-character entry; on losing focus, hides the keyboard through the field's
	 * window token.
	 */
	private void toggleKeyboard(final EditText passwordEt, View v,
			boolean hasFocus) {
		InputMethodManager imm = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));

		if (hasFocus) {
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
			passwordEt.setSelection(passwordEt.length());
		} else {
			imm.hideSoftInputFromWindow(passwordEt.getWindowToken(), 0);
		}
	}

	private void onTipClick(View v) {
		showTipDialog();
	}

	/**
	 * Rejects an empty entry first, then any entry that validatePassword does not rate OK, each
	 * with its own toast, and only then starts the server check with the entered text.
	 */
	private void onConfirmClick(final EditText passwordEt, View v) {
		if (TextUtils.isEmpty(passwordEt.getText().toString())) {
			AppUtils
					.showToast(context,
							context.getString(R.string.w6));
			return;
		}
		if (AppUtils.validatePassword(passwordEt.getText().toString()) != AppUtils.PasswordStatus.OK) {
			AppUtils
					.showToast(context,
							context.getString(R.string.v6));
			return;
		}

		// verify member info
		startVerify(passwordEt.getText().toString());
	}

	/**
	 * Without extras, memberId keeps its empty default and no screen view is tracked.
	 * Bundle.getString returns null for a missing key, so a missing "uId" makes memberId null and
	 * a missing label shows as "null" in the joined screen name.
	 */
	private void readIntentExtras() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			memberId = bundle.getString("uId");
			String mainCategoryDesc = bundle.getString("mainCategoryDesc");
			String videoTitle = bundle.getString("videoTitle");
			String ga_program = bundle.getString("ga_program");
			
			AppUtils.trackScreenView(
					context,
					mainCategoryDesc + "-" + videoTitle + "-" + ga_program
							+ "-" + context.getString(R.string.n6) + "-" + context.getString(R.string.l6));
		}
	}

	/**
	 * Builds the tip dialog from its own layout. The first message line and the cancel button are
	 * hidden, leaving the title, one message, the QR image and the OK button.
	 */
	private void showTipDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context,
				R.style.c);
		LayoutInflater factory = LayoutInflater.from(context);
		View layout = factory.inflate(R.layout.Q0, null);

		// setting the content of the dialog
		TextView titleView = layout.findViewById(R.id.Q5);
		TextView messageView = layout.findViewById(R.id.W);
		TextView messageView01 = layout.findViewById(R.id.X);
		ImageView qrcodeIv = layout.findViewById(R.id.D4);
		Button okButton = layout.findViewById(R.id.N);
		Button cancelButton = layout.findViewById(R.id.l);

		titleView.setText(context
				.getString(R.string.l0));
		
		okButton.setText(context.getString(R.string.F));
		messageView.setVisibility(View.GONE);
		messageView01.setText(context
				.getString(R.string.u6));

		cancelButton.setVisibility(View.GONE);

		// The QR image is set only when the shared config data exists and has a non-empty QR URL.
		if (TwmApplication.getDataManager() != null
				&& !TextUtils.isEmpty(TwmApplication.getDataManager()
						.getQrCodeUrl())) {
			String url = TwmApplication.getDataManager()
					.getQrCodeUrl();
			
			// for sharp
			if(android.os.Build.MODEL.equalsIgnoreCase("LC_40FOC466T")) {	
				// For one device model the flag isSharp=Y is appended, joined with '&' when the
				// URL already has a query and with '?' otherwise.
				if(url.contains("?"))
					url += "&isSharp=Y";
				else url += "?isSharp=Y";
			}
			
			qrcodeIv.setImageBitmap(QrCodeGenerator.generateQrCode(url));
		}

		// dismiss the dialog on OK
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the dialog field at click time; it is assigned below before the dialog is
				// shown.
				dialog.dismiss();
			}
		});

		builder.setView(layout);
		dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * Sets the flag under the worker's own monitor, the same one run holds while checking it, so a
	 * worker has either already sent its message or never will. Removing all pending handler
	 * messages then drops one that was sent but not yet handled.
	 */
	private void cancelVerify() {
		if(verifyThread != null) {
			synchronized (verifyThread) {
				verifyThread.cancelled = true;
			}
		}
		handler.removeCallbacksAndMessages(null);
	}
	
	/**
	 * Must run after setContentView, because it looks up views in that layout; the password field
	 * is captured by the lambdas because it is a local here.
	 */
	private void init() {
		confirmButton = findViewById(R.id.N);
		Button tipButton = findViewById(R.id.S0);
		final EditText passwordEt = findViewById(R.id.t0);

		passwordEt.setOnKeyListener(this::onEditorKey);
		passwordEt.setOnFocusChangeListener(
				(v, hasFocus) -> toggleKeyboard(passwordEt, v, hasFocus)
		);

		tipButton.setOnClickListener(this::onTipClick);
		confirmButton.setOnClickListener(v -> onConfirmClick(passwordEt, v));
	}
	
	/**
	 * The earlier check is cancelled before the network test, so even a call that finds no network
	 * stops a stale result. Without a network, a server error dialog is shown and no thread
	 * starts.
	 */
	public void startVerify(String password) {
		cancelVerify();
		if(!AppUtils.isNetworkAvailable(context)) {
			ErrorDialogManager.getInstance().showServerError(context, false);
			return;
		}
				
		verifyThread = new VerifyLoginThread(password);
		verifyThread.start();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.P0);
		// Assigned before readIntentExtras, which reads strings through context.
		context = this;

		readIntentExtras();
		init();
	}
	
	/**
	 * Runs one login check off the main thread; cancelled is only read and written while holding
	 * this thread object's monitor.
	 */
	class VerifyLoginThread extends Thread{
		String password;
		boolean cancelled = false;
		
		VerifyLoginThread(String password) {
			this.password = password;
		}
		
		@Override
		public void run() {
			Message msg = new Message();
			// Starts as the error code 5001, so every path that fails or returns no info reports
			// an error; only a non-null API result changes it to 5000.
			msg.what = 5001;
			MemberAuthInfo info = null;
			String strCode = null;
			String seqId = "";

			try {
				if (context == null) {
					handler.sendMessage(msg);
					return;
				}

				// get login json data
				String jsonData = ApiClient.buildLoginJson("", password,
						memberId);

				// query channel info
				ServerKeyResponse keyObj = AppUtils.queryChannelInfo("login");
				
				// seqId is kept whenever the key response has one, even without a public key, so
				// the handler can log it on the error path too.
				if (keyObj != null && !TextUtils.isEmpty(keyObj.seqId))
					seqId = keyObj.seqId;
				
				// The API is called only when the key response has both a public key and a seqId.
				// The key is stored under the "login" tag before encrypt uses that same tag on the
				// JSON, and the encrypted text is sent with that seqId.
				if (keyObj != null && !TextUtils.isEmpty(keyObj.serverPublicKey)
						&& !TextUtils.isEmpty(keyObj.seqId)) {
					// prepare api
					DataStore apiS = VideoApiService.getInstance();

					// gen secret key
					((LibApplication) LibApplication.getAppContext()).sdkClient
							.storePublicKey(keyObj.serverPublicKey,
									keyObj.seqId, "login");

					// encrypt data
					jsonData = ((LibApplication) LibApplication.getAppContext()).sdkClient
							.encrypt(jsonData,
									"login");
					// call api
					info = apiS.verifyMemberInfo("AndroidTV",
							keyObj.seqId, jsonData);

					if (info != null) {
						msg.what = 5000;
						msg.obj = info;
					}
				} else {
					// put error message
					if (keyObj != null)
						strCode = keyObj.code;

					// Without a usable key, the message stays at 5001 and carries the response's
					// code, or null when no response came back.
					msg.obj = strCode;
				}
			} catch (Exception e) {
				e.printStackTrace();
				// An exception leaves what at 5001 and puts the exception message in obj.
				msg.obj = e.getMessage();
			}

			// send message
			Bundle bundle = new Bundle();
			// The bundle always carries seqId, empty if none was received; the four status fields
			// are added only when the API returned info.
			bundle.putString("seqId", seqId);

			if (info != null) {
				bundle.putString("code", info.statusCode);
				bundle.putString("message", info.statusMessage);
				bundle.putString("memberAuthCode", info.memberAuthCode);
				bundle.putString("memberAuthMsg", info.memberAuthMsg);
			}

			msg.setData(bundle);

			// send message
			synchronized (this) {
				// Checked under the same monitor that cancelVerify uses, so a cancelled worker
				// drops its message instead of delivering a stale result.
				if(!cancelled)
					handler.sendMessage(msg);
			}
		}
		
	}
}
