/*
 * Lets the user type a voucher code, submits it on the keyboard's Done action and shows the
 * outcome. For a signed-in account, onCreate runs CheckThread; mainHandler then either sends an
 * account without a binding ID to KbroActionActivity or focuses the field and forces the keyboard.
 * Each onResume starts RedeemStatusThread, whose reply in syncHandler either re-enables input or
 * locks it with an end-time message. Submitting starts VoucherRedeemThread, whose reply in
 * redeemHandler shows an inline error, opens PurchaseErrorActivity or locks the screen. The
 * handlers read msg.obj only for what 5000. onPause and onDestroy cancel the threads.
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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvinix.myVideotv.R;
import com.ixvinix.runnable.RedeemStatusThread;
import com.ixvinix.runnable.VoucherRedeemThread;

import app.util.AppUtils;
import app.util.DateUtil;
import app.player.AnalyticsTracker;
import app.errors.ErrorDialogManager;
import net.dalsalio.ApiGatewayImpl;
import account2.AccountInfo;
import app.xmlmodel.RedeemInfo;

import java.util.Calendar;

/**
 * This Activity handles functionalities for redeem(s). 
 * 
 */
public class RedeemPageActivity extends BaseActivity {
	
	/**
	 * Represents the constant for identifying this Activity.
	 */
	public static final int ACTIVITY_ID = RedeemPageActivity.class.getSimpleName().hashCode();
	
	/**
	 * Represents the time pattern to convert date to string
	 */
	private static String TIME_PATTERN = "HH:mm";
	
	/**
	 * Each submit replaces this thread, and stopRedeemThread cancels the current one first;
	 * syncThread works the same way on every onResume.
	 */
	private VoucherRedeemThread redeemThread = null;
	private RedeemStatusThread syncThread = null;
	
	/**
	 * Input shows the code entry layout and Help shows the help layout; onBackPressed uses the
	 * current mode to go back from Help to Input instead of closing.
	 */
	enum InputMode {
		Input, Help
	}
	
	private LinearLayout inputLayout;
	private LinearLayout helpLayout;
	private LinearLayout errorLayout;	
	private TextView errorText;
	private EditText inputField;
	private Button helpButton;
	private Button closeButton;
	private Button inputButton;
	private InputMode mode;
	private CheckThread checkThread;
	
	/**
	 * Read from an integer resource in initState; codeLength is four groups. For example,
	 * groupSize 6 gives codeLength 24, which is used by isValidLength and formatWithSpaces.
	 */
	private int groupSize;
	private int codeLength;
	
	/**
	 * Set to this in initState; getContext returns it, and mainHandler and CheckThread return
	 * early while it is null.
	 */
	private Context appContext;
	
	/**
	 * Handles the CheckThread reply and drops it when the context is null or the activity is
	 * finishing. For 5000, an empty binding UId starts KbroActionActivity with wording "second"
	 * and finishes this screen. A bound account, or the 5001 failure, makes the field focusable
	 * again, undoing initViews, and forces the keyboard.
	 */
	private Handler mainHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (getContext() == null) {
				return;
			}
			
			if (((Activity) getContext()).isFinishing()) {
				return;
			}
			if (msg.what == 5000) {
				AccountInfo accountInfo = (AccountInfo) msg.obj;
				if (TextUtils.isEmpty(accountInfo.getBindingUId())) {
					Intent i = new Intent(getContext(), KbroActionActivity.class);
					i.putExtra("wording", "second");
					startActivityForResult(i, 1);
					finish();
				} else {
					getInputField().setFocusable(true);
					getInputField().requestFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(getInputField(), InputMethodManager.SHOW_FORCED);
				}
			} else {
				getInputField().setFocusable(true);
				getInputField().requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(getInputField(), InputMethodManager.SHOW_FORCED);
			}
			super.handleMessage(msg);
		}
	};
	
	View.OnClickListener closeListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	View.OnClickListener helpListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switchMode(InputMode.Help);
		}
	};
	
	View.OnClickListener inputListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switchMode(InputMode.Input);
		}
	};
	
	/**
	 * Only the Done action submits. The code is stripped of spaces before validation and the
	 * keyboard is then hidden; other actions return false, so default handling applies.
	 */
	TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
		
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			switch (actionId) {
			case EditorInfo.IME_ACTION_DONE:
				onSubmit(getCleanCode());
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getInputField().getWindowToken(), 0);
				return true;
				
			default:
				return false;
			}
		}
	};
	
	TextWatcher codeWatcher = new TextWatcher() {
		String previousText = "";
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
			// previousText is updated before setText, so the nested onTextChanged call fired by
			// setText compares against the pre-format text. The length test counts spaces already
			// present, and it only reformats while the text is growing.
			if(!previousText.equalsIgnoreCase(s.toString()))
			{
	            if (s.length() > previousText.length() && s.toString().trim().length()%6 == 0)
	            {
	            	previousText=getInputField().getText().toString();
	            	getInputField().setText(formatWithSpaces(s));
	            	getInputField().setSelection(getInputField().getText().length());          
	            } else {

	            	previousText=getInputField().getText().toString();
	            }
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};

	private EditText getInputField() {
		return inputField;
	}

	/**
	 * For 5000 with a VoucherRedeemResult: a status other than "0" passes the product name to
	 * redeem, which shows it as a system error and closes. Status "0" with product ID "0" clears
	 * the field, opens PurchaseErrorActivity with an account message, returns result 5000 and
	 * finishes. Status "0" with any other product ID shows the product name inline. A null status
	 * changes nothing, and every message hides the loading view.
	 */
	private Handler redeemHandler= new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{				
			if(msg.what == 5000)
			{
			    app.xmlmodel.VoucherRedeemResult redeemResult = (app.xmlmodel.VoucherRedeemResult) msg.obj;
			    if (redeemResult.getRedeemStatus() != null) {
				    if (!redeemResult.getRedeemStatus().equalsIgnoreCase("0")) {
				    	redeem(redeemResult.getProductName());
				    } else {
				    	if (redeemResult.getProductId().equals("0")) {	

				    		clearInputField();
				    		showError("");

				    		String mainAcc = redeemResult.getMainAccount();
				    		String subAcc = redeemResult.getSubAccount();
				    		// Uses H7 with both account names when a sub-account is present,
				    		// otherwise I7 with only the main account.
				    		String msgSC = subAcc != null && !TextUtils.isEmpty(subAcc) ?
				    				getResources().getString(R.string.H7, mainAcc, subAcc) :
				    				getResources().getString(R.string.I7, mainAcc);

				    		openPurchaseError(msgSC, "");  		

				    		// The caller receives 5000 because launch starts this screen with
				    		// startActivityForResult.
				    		setResult(5000);

				    		finish();	

				    	} else {
				    		showError(redeemResult.getProductName());
				    	}
				    }
			    }
			}
			else if(msg.what == 5001)
			{		
				// 5001 shows the generic F7 message inline and keeps the field usable.
				String errorMessage = getResources().getString(R.string.F7);
				showError(errorMessage);
			}
			hideLoading();
		}
	};
	
	/**
	 * Inserts a space after every group of characters of the cleaned code.
	 */
	private CharSequence formatWithSpaces(CharSequence s) {
		StringBuffer stringBuffer = new StringBuffer(cleanText(s));
		// Spaces are inserted from the last group backwards, so earlier insertion indexes stay
		// valid; starting at (length-1)/groupSize adds no trailing space. Example: groupSize 4 and
		// "abcdefghijkl" give i=2 then i=1, producing "abcd efgh ijkl".
		for (int i = (stringBuffer.length()-1) / groupSize; i >= 1; --i)
		{
		    stringBuffer = stringBuffer.insert(i * groupSize, " ");
		}
		return stringBuffer.toString();
	}
	
	/**
	 * Runs after each onResume. A RedeemInfo with status "0" re-enables and clears the field; any
	 * other status passes the lock end time to redeemWithTime, which locks and closes. A null
	 * status leaves the field as it is.
	 */
	private Handler syncHandler = new Handler() {	
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 5000) {
				RedeemInfo rInfo = (RedeemInfo) msg.obj;
				if (rInfo.getRedeemStatus() != null) {
					if (rInfo.getRedeemStatus().equalsIgnoreCase("0")) {
						resetAfterRedeem();
					}
					else {						
						redeemWithTime(rInfo.getLockEndTime());
					}
				}
			}
			hideLoading();
		}
	};

	/**
	 * Clears the text of the redeem code input field.
	 */
	private void clearInputField() {
		if (inputField != null) {
			inputField = (EditText) findViewById(R.id.G0);
		}
		
		inputField.setText("");
	}
	
	/**
	 * Retrieves the cleaned version (without spaces) of the redeem code.
	 * 
	 * @return the cleaned version (without spaces) of the redeem code.
	 */
	private String getCleanCode() {
		return cleanText(getInputField().getText().toString());
	}
	
	/**
	 * Removes every space, then trims any other surrounding whitespace; "abcd efgh " becomes
	 * "abcdefgh".
	 */
	private static String cleanText(CharSequence s) {
		return s.toString().replace(" ", "").trim();
	}
	
	
	
	/**
	 * Retrieves the Context of this Activity.
	 * 
	 * @return the Context of this Activity.
	 */
	private Context getContext() {
		return appContext;
	}
	
	/**
	 * Creates an Intent to call RedeemPageActivity.
	 * 
	 *  @param context the current Context.
	 *  
	 *	@return an Intent to call RedeemPageActivity.
	 */
	private static Intent createIntent(Context context) {
		Intent intent = new Intent(context, RedeemPageActivity.class);
		return intent;
	}
	
	/**
	 * Checks if the length of the input redeem code is valid against the standard length.
	 * 
	 * @param code the redeem code to check.
	 * 
	 * @return {@code true} if the length of the input redeem is valid against the standard length, 
	 * 				{@code false} otherwise.
	 */
	private boolean isValidLength(String code) {
		// Example: with groupSize 4 only exactly 16 cleaned characters pass.
		return code.length() == codeLength;
	}

	
	/**
	 * Locks the input field, shows the given message as a system error and closes the Activity.
	 * 
	 * @param code the message to show.
	 * 
	 */
	private void redeem(String code) {
		// The first call disables the field, so a later reply from the other thread, or
		// redeemWithTime, finds it disabled and does nothing.
		if (!inputField.isEnabled())
			return;
		inputField.setEnabled(false);
		clearInputField();
		
		ErrorDialogManager.getInstance().showSystemError((Activity) appContext, code, false);
        
		finish();
	}
	
	private void redeemWithTime(Calendar c) {
                // Does nothing without an end time or once input is already locked; the time is
                // formatted as HH:mm and put into the G7 message.
                if(c != null && inputField.isEnabled()){
		    String formattedTime = DateUtil.formatCalendar(c, TIME_PATTERN);
		    String redeemDetail = String.format(getResources().getString(R.string.G7), formattedTime);
		    redeem(redeemDetail);
                }
	}
	
	/**
         * Receives the arguments sent to the Activity by the instance that creates it; nothing is read from them.
	 * 
	 * @param extras the Bundle instance sent by the creator Activity.
	 */
	private void readArguments(Bundle extras) {
	}
	
	/**
	 * Must run before initViews, which uses appContext for the account checks.
	 */
	private void initState() {
		appContext = this;
		
		setScope(SearchScope.NONE);
		
		groupSize = getResources().getInteger(R.integer.a);
		codeLength = groupSize * 4;
	}
	
	/**
	 * Initiates the UI Controls of the Activity. 
	 */
	private void initViews() {
		inputLayout = (LinearLayout) findViewById(R.id.H1);
		helpLayout = (LinearLayout) findViewById(R.id.o1);
		errorLayout = (LinearLayout) findViewById(R.id.C2);
		
		inputField = (EditText) findViewById(R.id.G0);
		inputField.setOnEditorActionListener(editorActionListener);
		
		inputField.addTextChangedListener(codeWatcher);
		
		// For a signed-in account the field starts unfocusable and stays so until a CheckThread
		// reply reaches mainHandler.
		if(AppUtils.hasAccountId(appContext)&&
        		!TextUtils.isEmpty(AppUtils.getSsoUid(appContext))&&
        		AppUtils.isKbroLogin(appContext)){
			inputField.setFocusable(false);
		}
		
		errorText = (TextView) findViewById(R.id.D2);
		
		helpButton = (Button) findViewById(R.id.c6);
		helpButton.setOnClickListener(helpListener);
		
		closeButton = (Button) findViewById(R.id.b6);
		closeButton.setOnClickListener(closeListener);
		
		inputButton = (Button) findViewById(R.id.V0);
		inputButton.setOnClickListener(inputListener);
		// This loading view is hidden only by redeemHandler or syncHandler.
		showLoading();
	}
	
	/**
	 * Tints the field background with the error text's default color using SRC_ATOP; disabling
	 * removes the tint.
	 */
	private void setErrorHighlight(boolean enabled) {
		Drawable bg = inputField.getBackground();
		
		if (enabled) {
			bg.setColorFilter(errorText.getTextColors().getDefaultColor(), PorterDuff.Mode.SRC_ATOP);
		}
		else {
			bg.clearColorFilter();
		}
		
		inputField.setBackground(bg);
	}
	
	/**
	 * Shows a hint text.
	 */
	private void showHint() {
		AppUtils.trackScreenView(this, getString(R.string.K7));
		showError(null);
	}
	
	/**
	 * Null or empty hides the error layout (INVISIBLE keeps its space) and removes the tint; does
	 * nothing before initViews has set errorText.
	 */
	private void showError(String error) {
		if (errorText != null) {
			if (TextUtils.isEmpty(error)) {
				setErrorHighlight(false);
				errorLayout.setVisibility(View.INVISIBLE);
				errorText.setText("");
			}
			else {
				setErrorHighlight(true);
				errorLayout.setVisibility(View.VISIBLE);
				errorText.setText(error);
			}
		}
	}

	/**
	 * msgSC becomes the title and msgV the sub-message in a fixed green color; "exchg" is set to
	 * "redeem".
	 */
	private void openPurchaseError(final String msgSC, final String msgV) {	
		String confirmSc = "redeem";
		
		Intent it = new Intent(appContext, PurchaseErrorActivity.class);
		it.putExtra("title", msgSC);
		it.putExtra("subMsg", msgV);
		it.putExtra("subMsgColor", "#9acb80");
		it.putExtra("exchg", confirmSc);
		startActivity(it);
	}
	
	/**
	 * Launches the RedeemPageActivity.
	 * 
	 *  @param from the Activity sending request.
	 *  @param rId the ID identifying the request.
	 */
	public static void launch(Activity from, int rId) {
		from.startActivityForResult(createIntent(from), rId);
	}
	
	/**
	 * Stopping first flags the old thread as cancelled and removes any replies already queued on
	 * mainHandler.
	 */
	private void startCheckThread() {
		stopCheckThread();
		checkThread = new CheckThread();
		checkThread.start();
	}
	
	private void startSyncThread() {
		stopSyncThread();
		syncThread = new RedeemStatusThread(syncHandler, appContext);
		syncThread.start();
	}
	
	private void startRedeemThread(String SN) {
		stopRedeemThread();
		redeemThread = new VoucherRedeemThread(redeemHandler, appContext, SN);
		redeemThread.start();
	}
	
	private void stopCheckThread() {
		if (checkThread != null) {
			checkThread.cancelled = true;
		}
		mainHandler.removeCallbacksAndMessages(null);
	}
	
	private void stopSyncThread() {
		if (syncThread != null) {
			syncThread.cancel();
		}
	}
	
	private void stopRedeemThread() {
		if (redeemThread != null) {
			redeemThread.cancel();
		}
	}
	
	private void onSubmit(String code){
		// The network check comes first, so without a connection no analytics event is sent and
		// the code is not validated.
		if (!AppUtils.isNetworkAvailable(appContext)) {
			ErrorDialogManager.getInstance().showServerError(appContext, false);
			return;
		}
		
		AnalyticsTracker.INSTANCE.trackEvent("Click", appContext.getString(R.string.J0), null);
		
		// A wrong length shows J7 inline and starts no thread.
		if (isValidLength(code)) {
			showLoading();
			startRedeemThread(code);
		}
		else {
			String errMsg = AppUtils.formatString(appContext, R.string.J7);
			
			showError(errMsg);
		}
	}
      
	private void resetAfterRedeem() {
		inputField.setEnabled(true);
		clearInputField();
		showError("");
	}
	
	/**
	 * Switches the visibility mode between Input and Help.
	 * 
	 * @param newMode the new visibility mode.
	 */
	void switchMode(InputMode newMode) {
		switch (newMode) {
		case Input:
			inputLayout.setVisibility(View.VISIBLE);
			helpLayout.setVisibility(View.GONE);
			break;

		case Help:
			inputLayout.setVisibility(View.GONE);
			helpLayout.setVisibility(View.VISIBLE);
			
			// Moves focus to the input button so the remote can switch back from Help.
			inputButton.requestFocus();
			break;
		}
		
		mode = newMode;
	}
	
	@Override
	public void onBackPressed() {
		if (mode == InputMode.Help) {
			switchMode(InputMode.Input);
		}
		else {
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.U0);

		initState();
		
		initViews();
		showHint();

		readArguments(getIntent().getExtras());
		
	    // Same three-part sign-in check as in initViews; without it CheckThread never runs and the
	    // field keeps its default focusability.
	    if(AppUtils.hasAccountId(appContext)&&
	    		!TextUtils.isEmpty(AppUtils.getSsoUid(appContext))&&
	    		AppUtils.isKbroLogin(appContext)){
		    startCheckThread();
	    }
 	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		stopSyncThread();
		stopRedeemThread();
		stopCheckThread();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Only the sync and redeem threads stop here; onResume restarts only the sync thread, and
		// CheckThread is stopped in onDestroy.
		stopSyncThread();
		stopRedeemThread();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		startSyncThread();
	}
	
	/**
	 * Starts as 5001; only a non-null AccountInfo turns it into 5000. An exception puts its
	 * message in obj, and nothing is posted once cancelled is set.
	 */
	class CheckThread extends Thread {
		boolean cancelled = false;
		@Override
		public void run() {
			Message msg = new Message();
			msg.what = 5001;

			try {
				if (getContext() == null) {
					// Returns without posting, so mainHandler never makes the field focusable.
					return;
				}

				AccountInfo accountInfo = ApiGatewayImpl.getInstance().fetchUserInfo(
						AppUtils.getSsoUid(getContext()),
						AppUtils.getStringPref(getContext(), "twmSsoSession"),
						"AndroidTV",
						"Android",
						AppUtils.getStringPref(getContext(), "dmsId")
						);
				if (accountInfo != null){
					msg.what = 5000;
					msg.obj = accountInfo;
				}
			}catch (Exception e) {
				e.printStackTrace();
				msg.obj = e.getMessage();
			}
			  if (!cancelled) {
			    mainHandler.sendMessage(msg);
			  }
		}
	}
}
