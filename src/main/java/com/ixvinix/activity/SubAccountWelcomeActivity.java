package com.ixvinix.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.FocusHighlight;
import androidx.leanback.widget.FocusHighlightHelper;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.Presenter;

import com.squareup.picasso.Picasso;
import com.ixvinix.application.TwmApplication;
import com.ixvinix.login.presentation.viewmodel.LoginStateViewModel;
import com.ixvinix.myVideotv.R;
import com.ixvinix.myVideotv.StringUtils;
import com.ixvinix.myVideotv.newTwm;
import com.solnonia.andromedo.core.application.LibApplication;

import app.util.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import app.model.IconConfig;
import app.model.SubAccountList;
import app.model.SessionInfo;

import app.tracking.MetadataListener;

import app.playback.MainPresenter;

import com.squareup.picasso.Callback;

import account2.AccountInfo;

import viewmodel.ViewModelHelper;

/**
 * Sub-account picker for a TV screen. The list can include a synthetic add tile with uid "0", and
 * its size, tile included, picks the background art, whether the banner shows and the grid width.
 */
public class SubAccountWelcomeActivity extends SearchBaseActivity implements MetadataListener {


	private Context context = null;
	private String entryPoint = "";
	private String selectedName = "";

	private MainPresenter presenter = null;
	private FrameLayout bannerLayout;
	private HorizontalGridView gridView;
	private ArrayList subAccounts = null;
	private IconConfig iconAndWording = null;
	private ArrayObjectAdapter rowAdapter;
	private ItemBridgeAdapter bridgeAdapter;
	private final int maxAccounts = 5;
	private boolean exitRequested = false;
	protected LoginStateViewModel loginViewModel;

	/**
	 * Initialises primary views and adapters to sub-account management and login handling.
	 * 
	 * @param savedInstanceState optional state bundle from Android.
	 */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v);
		loginViewModel = ViewModelHelper.get(this, LoginStateViewModel.class);
		// entryPoint must be read before any callback, since onDestroy, onBackPressed and the
		// session flow branch on it.
		restoreState(getIntent().getExtras());
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only when the entry point is not "welcome" and no login data is saved does leaving
		// reopen this screen. Back presses set exitRequested first, so they do not trigger the
		// reopen.
		if ("welcome".equalsIgnoreCase(this.entryPoint)) {
			return;
		}

		if (AppUtils.readLoginData(this.context) == null && !this.exitRequested) {
			Intent sub = new Intent(this.context, SubAccountWelcomeActivity.class);
			startActivityForResult(sub, 1);
		}
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed() already finishes this screen. For entry points other than "twm",
		// the whole task is closed with result 0, and exitRequested stops onDestroy from
		// relaunching.
		super.onBackPressed();
		if (!"twm".equalsIgnoreCase(this.entryPoint)) {
			this.exitRequested = true;
			setResult(0);
			finishAffinity();
		}
	}

	/**
	 * Handles the result from a child screen and refreshes the selection when returning.
	 * 
	 * @param requestCode launch request identifier.
	 * @param resultCode outcome returned by the child activity.
	 * @param data returned intent that may contain updated state.
	 */

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The edit chooser and the add page both use request code 1, so only the result code (11)
		// and the presence of extras are checked.
		if (resultCode == 11 && data != null && data.getExtras() != null) {
			restoreAccounts(data.getExtras());
			refreshAccountList();
			loadDefaultBackground();
		}
	}

	/**
	 * Restores the latest sub-account list from a bundle so the gallery reflects recent edits.
	 * 
	 * @param bundle state payload possibly containing serialized accounts.
	 */

	protected void restoreAccounts(Bundle bundle) {
		if (bundle != null) {
			if (bundle.containsKey("SubAccountInfo")) {
				// This replaces the whole list with the returned one. No add tile is appended
				// here, so the list is shown exactly as returned.
				this.subAccounts = (ArrayList) bundle.getSerializable("SubAccountInfo");
			}
		}
	}

	/**
	 * Reads the intent payload, capturing the entry point and any cached account data.
	 * 
	 * @param bundle intent extras supplied by the launcher.
	 */

	protected void restoreState(Bundle bundle) {
		if (bundle != null) {
			if (bundle.containsKey("SubAccountInfo")) {
				this.subAccounts = (ArrayList) bundle.getSerializable("SubAccountInfo");
			}

			// This is null when the key is absent. Every comparison is written as
			// literal.equalsIgnoreCase(entryPoint), so null simply matches nothing.
			this.entryPoint = bundle.getString(AppUtils.fromKey);
		}
	}

	/**
	 * Binds UI views and requests configuration data while kicking off account discovery logic.
	 */

	private void initViews() {

		this.context = this;
		this.gridView = (HorizontalGridView) findViewById(R.id.p1);
		this.bannerLayout = (FrameLayout) findViewById(R.id.d2);
		((Button) this.findViewById(R.id.u0)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SubAccountWelcomeActivity.this.openEditChooser(v);
			}
		});
		this.presenter = new MainPresenter(this.context, this);
		// The icon config arrives in onIconConfig, which then loads or binds the accounts,
		// so the grid fills only after that callback.
		this.presenter.loadIconAndWording();
	}

	/**
	 * Launches the chooser used for custom editing of sub-account presentation.
	 * 
	 * @param view triggered edit button.
	 */

	private void openEditChooser(View view) {
		Intent nexttv = new Intent(this.context, SubAccountEditChooseActivity.class);

		Bundle bundle = new Bundle();
		// The list passed on can already include the add tile appended by bindAccountList.
		bundle.putSerializable("SubAccountInfo", this.subAccounts);
		bundle.putSerializable("SubAccountIconAndWording", this.iconAndWording);
		nexttv.putExtras(bundle);
		startActivityForResult(nexttv, 1);
	}

	/**
	 * Filters themed wording configured for the current time of day to drive background art.
	 * 
	 * @param list wording configurations read from remote data.
	 * @return wording applicable to the current time period.
	 */

	private ArrayList filterByTimeOfDay(ArrayList list) {
		// Returns the configured wordings whose window contains the current minute, or a single
		// built-in wording when none match. On a parse error it returns whatever was collected so
		// far, possibly nothing.
		ArrayList selectedList = new ArrayList();

		try {
			// 取得現在時間
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			String currTimeStr = sdf.format(new Date(System.currentTimeMillis()));
			// Formatting and then parsing with "HH:mm" drops the date. Both now and the window
			// bounds land on the same base day, so only the time of day is compared.
			Date currTime = sdf.parse(currTimeStr);

			// 取得指定時段
			for (int i = 0; i < list.size(); i++) {
				Calendar currCal = Calendar.getInstance();
				currCal.setTime(currTime);

				Calendar startCal = Calendar.getInstance();
				startCal.setTime(sdf.parse(((IconConfig.Wording)list.get(i)).getStartTime()));

				Calendar endCal = Calendar.getInstance();
				endCal.setTime(sdf.parse(((IconConfig.Wording)list.get(i)).getEndTime()));

				// Both comparisons are strict. A window of 09:00–12:00 does not match at exactly
				// 09:00. A window whose start is later than its end, such as 22:00–02:00, never
				// matches.
				if (currCal.after(startCal) && currCal.before(endCal)) {
					selectedList.add((IconConfig.Wording)list.get(i));
				}
			}

			// 取回空值, 要給預設時段
			if (selectedList.size() == 0) {
				Calendar calendar = Calendar.getInstance();
				// Minutes since midnight, for example 13:45 gives 13*60+45 = 825. The bands are
				// 06:00–11:59 morning, 12:00–17:59 noon, and 18:00–05:59 night, with the night
				// text used for both night bands.
				int iCurrentTime = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
				IconConfig.Wording willShow = new IconConfig.Wording();

				if (iCurrentTime >= 6 * 60 && iCurrentTime <= 12 * 60 - 1) {
					willShow.setWording(this.context.getString(R.string.S3));
					willShow.setWordingId("morning");
				} else if (iCurrentTime >= 12 * 60 && iCurrentTime <= 18 * 60 - 1) {
					willShow.setWording(this.context.getString(R.string.d4));
					willShow.setWordingId("noon");
				} else if (iCurrentTime >= 18 * 60 && iCurrentTime <= 24 * 60 - 1) {
					willShow.setWording(this.context.getString(R.string.X3));
					willShow.setWordingId("night");
				} else if (iCurrentTime >= 0 && iCurrentTime <= 6 * 60 - 1) {
					willShow.setWording(this.context.getString(R.string.X3));
					willShow.setWordingId("night");
				}

				selectedList.add(willShow);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return selectedList;
	}

	/**
	 * Applies the appropriate background artwork depending on time of day and number of accounts.
	 */

	private void applyTimeBackground() {
		if (this.iconAndWording == null) {
			return;
		}
		ArrayList list = this.filterByTimeOfDay(this.iconAndWording.getWordings());
		if (list.size() == 0) {
			return;
		}

		final RelativeLayout backgroundLayout = findViewById(R.id.z2);
		int backgroundResId = R.drawable.c;
		// Only the first matching wording decides the period, and it is matched by substring.
		// Counts of 7 or more, or an unknown period, keep the default drawable.
		if (((IconConfig.Wording)list.get(0)).getWordingId().contains("morning")) {
			if (subAccounts.size() <= 2) {
				backgroundResId = R.drawable.c;
			} else if (subAccounts.size() <= 4) {
				backgroundResId = R.drawable.i;
			} else if (subAccounts.size() <= 6) {
				backgroundResId = R.drawable.f;
			}
		} else if (((IconConfig.Wording)list.get(0)).getWordingId().contains("noon")) {
			if (subAccounts.size() <= 2) {
				backgroundResId = R.drawable.e;
			} else if (subAccounts.size() <= 4) {
				backgroundResId = R.drawable.k;
			} else if (subAccounts.size() <= 6) {
				backgroundResId = R.drawable.h;
			}
		} else if (((IconConfig.Wording)list.get(0)).getWordingId().contains("night")) {
			if (subAccounts.size() <= 2) {
				backgroundResId = R.drawable.d;
			} else if (subAccounts.size() <= 4) {
				backgroundResId = R.drawable.j;
			} else if (subAccounts.size() <= 6) {
				backgroundResId = R.drawable.g;
			}
		}
		
		try {
			//設置背景圖片
			ImageView imagev = new ImageView(context);
			Picasso.get().
					load(backgroundResId).
					placeholder(R.color.c).
					config(Bitmap.Config.RGB_565).
					noFade().
					into(imagev, new Callback() {
						@Override
						public void onSuccess() {
							try {
								if(backgroundLayout!=null && imagev!=null && imagev.getDrawable()!=null){
									backgroundLayout.setBackground(imagev.getDrawable());
								}
							} catch(Exception e){

							}
						}

						@Override
						public void onError(Exception e) {

						}
					});
		} catch (OutOfMemoryError | Exception e) {

		}

	}

	/**
	 * Rebuilds the primary sub-account list after edits.
	 */

	private void refreshAccountList() {
		if (this.subAccounts == null) {
			return;
		}
		
		//1. Create de array Adapter
		if (this.rowAdapter == null) {
			this.rowAdapter = new ArrayObjectAdapter(new AccountPresenter());
		} else {
			// Reusing the existing adapters and clearing them keeps the grid bound to the same
			// objects across refreshes.
			this.rowAdapter.clear();
		}
		
		//2. Put the elements in de adapter
		this.rowAdapter.addAll(0, this.subAccounts);
		
		//3. Create the ItemBridgeAdapter
		if (this.bridgeAdapter != null) {
			this.bridgeAdapter.clear();
			this.bridgeAdapter.setAdapter(this.rowAdapter);
		} else {
			this.bridgeAdapter = new ItemBridgeAdapter(this.rowAdapter);
		}
		
		//4. Set up the focus highlight before GridView.setAdapter()
		FocusHighlightHelper.setupBrowseItemFocusHighlight(bridgeAdapter, FocusHighlight.ZOOM_FACTOR_MEDIUM, false);
		//5. Set the adapter to the list
		this.gridView.setAdapter(this.bridgeAdapter);
		
		//set the banner
		if (subAccounts.size() <= 2 && TwmApplication.getBanner() != null && TwmApplication.getBanner().isEnabled()) {
			TextView txtTitle = (TextView) this.findViewById(R.id.n6);
			TextView txtDescription = (TextView) this.findViewById(R.id.o6);
			txtTitle.setText(TwmApplication.getBanner().getTitle());
			txtDescription.setText(Html.fromHtml(TwmApplication.getBanner().getDescription()));
			bannerLayout.setVisibility(View.VISIBLE);
		} else {
			bannerLayout.setVisibility(View.GONE);
		}
		
		//Set the Width
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Density is truncated to an int, so 1.5 becomes 1. It is forced to at least 1 to avoid
		// dividing by zero.
		int densityDpi = (int) metrics.density;
		if (densityDpi == 0)
			densityDpi = 1;
		// The width is one tile plus one gap per entry, minus the trailing gap. For example, with
		// dimensions of 200 and 20 px, density 2 and 3 entries: 220/2=110, 110*3*2=660, 660-20=640
		// px. Integer division drops odd remainders.
		int markerGroupWidth = (context.getResources().getDimensionPixelSize(R.dimen.j) + context.getResources().getDimensionPixelSize(R.dimen.i)) / densityDpi * subAccounts.size() * densityDpi
							   - context.getResources().getDimensionPixelSize(R.dimen.i);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(markerGroupWidth, 0, 1.0f);
		this.gridView.setLayoutParams(layoutParams);
	}

	/**
	 * Loads the default illustration matching the account count.
	 */
	private void loadDefaultBackground() {
		if (this.subAccounts == null) {
			return;
		}
		
		final RelativeLayout backgroundLayout = findViewById(R.id.z2);
		int backgroundResId = R.drawable.c;
		
		// This uses the same count thresholds as the morning set in applyTimeBackground, without
		// checking the time of day.
		if (subAccounts.size() <= 2) {
			backgroundResId = R.drawable.c;
		} else if (subAccounts.size() <= 4) {
			backgroundResId = R.drawable.i;
		} else if (subAccounts.size() <= 6) {
			backgroundResId = R.drawable.f;
		}

		try {
			//設置背景圖片
			ImageView imageview = new ImageView(context);
			Picasso.get().
					load(backgroundResId).
					placeholder(R.color.c).
					config(Bitmap.Config.RGB_565).
					noFade().
					into(imageview, new Callback() {
						@Override
						public void onSuccess() {
							try {
								if(backgroundLayout!=null && imageview!=null && imageview.getDrawable()!=null){
									backgroundLayout.setBackground(imageview.getDrawable());
								}
							} catch(Exception e){

							}
						}

						@Override
						public void onError(Exception e) {

						}
					});			
		} catch (OutOfMemoryError | Exception e) {

		}
	}

	/**
	 * Builds the RecyclerView-like adapter that renders each account tile.
	 */
	public class AccountPresenter extends Presenter {

		class AccountViewHolder extends Presenter.ViewHolder {

			TextView titleView;
			TextView subtitleView;
			ImageView iconView;
			ImageView focusBadge;
			/**
			 * The focus badge is visible only while the tile holds focus.
			 */
			View.OnFocusChangeListener focusListener = (v, hasFocus) -> this.onFocusChanged(v, hasFocus);

			/**
			 * Wraps the tile view and caches subviews for quick updates.
			 * 
			 * @param view tile view inflated by the presenter.
			 */
			AccountViewHolder(View view) {
				super(view);
				this.titleView = view.findViewById(R.id.y3);
				this.iconView = view.findViewById(R.id.j);
				this.focusBadge = view.findViewById(R.id.B2);
				this.subtitleView = view.findViewById(R.id.q4);

			}

			/**
			 * Toggles focus visuals when an account tile gains or loses focus.
			 * 
			 * @param v focused view.
			 * @param hasFocus whether the tile is currently focused.
			 */
			private void onFocusChanged(View v, boolean hasFocus) {
				if (hasFocus) {
					focusBadge.setVisibility(View.VISIBLE);
				} else {
					focusBadge.setVisibility(View.GONE);
				}
			}
		}

		/**
		 * Creates the tile for each sub-account entry.
		 * 
		 * @param parent view group hosting the presenter.
		 * @return view holder wrapping the created tile.
		 */
		@Override
		public AccountViewHolder onCreateViewHolder(ViewGroup parent) {
			View iconCardView = LayoutInflater.from(parent.getContext()).inflate(R.layout.e0, parent, false);
			AccountViewHolder viewHolder = new AccountViewHolder(iconCardView);
			viewHolder.view.setOnFocusChangeListener(viewHolder.focusListener);
			return viewHolder;
		}

		/**
		 * Populates tile labels, icons, and interactions for the provided sub-account model.
		 * 
		 * @param viewHolder view holder representing the tile.
		 * @param item underlying data (expected to be {@link SubAccountList.SubAccount}).
		 */
		@Override
		public void onBindViewHolder(ViewHolder viewHolder, Object item) {
			if (item instanceof SubAccountList.SubAccount) {
				SubAccountList.SubAccount account = (SubAccountList.SubAccount) item;
				AccountViewHolder holder = (AccountViewHolder) viewHolder;

				// The tag set here drives onAccountClicked. "0" marks the add tile, which uses a
				// fixed label and icon, and "1" marks a real account.
				if (account.getUid().equalsIgnoreCase("0")) {
					holder.view.setTag("0");
					holder.titleView.setText(context.getResources().getString(R.string.Y6));
					holder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.a));
				} else {
					holder.view.setTag("1");
					holder.titleView.setText(account.getNickname());
					Picasso.get().load(StringUtils.nullIfBlank(account.getIconUrl())) /* 返回的小圖表 */ 
					.placeholder(R.color.c) // 加載前的預設圖
					.config(Bitmap.Config.RGB_565).noFade().tag("PICASSO")
					.into(holder.iconView);
				}

				holder.view.setOnClickListener(v -> {onAccountClicked(account, v);});
			}
		}

		@Override
		public void onUnbindViewHolder(ViewHolder viewHolder) {}

		/**
		 * Routes click interactions to appropriate flows depending on the tapped tile.
		 * 
		 * @param account sub-account model associated with the tapped tile.
		 * @param v tapped view providing tag hints for add vs edit actions.
		 */
		private void onAccountClicked(SubAccountList.SubAccount account, View v) {
			// The add tile opens the add page. Its result comes back through onActivityResult with
			// request code 1.
			if (v.getTag().equals("0")) {
				Intent intent = new Intent(SubAccountWelcomeActivity.this.context, SubAccountAddPageActivity.class);

				Bundle bundle = new Bundle();
				bundle.putSerializable("SubAccountIconAndWording", SubAccountWelcomeActivity.this.iconAndWording);
				intent.putExtras(bundle);
				startActivityForResult(intent, 1);
			} else {

				// The tapped account is already the signed-in one, so no login call is made.
				// Result 22 marks kid mode "1" and result 11 marks the rest. With entry point
				// "twm", the screen just finishes without a result.
				if (AppUtils.getSsoUid(SubAccountWelcomeActivity.this.context).equalsIgnoreCase(account.getUid())) {
					// to home page
					if (!"twm".equalsIgnoreCase(SubAccountWelcomeActivity.this.entryPoint)) {
						AppUtils.saveSubAccountLoginDate(SubAccountWelcomeActivity.this.context, Calendar.getInstance());
						if ("1".equalsIgnoreCase(account.getKidMode())) {
							SubAccountWelcomeActivity.this.setResult(22);
							loginViewModel.sendSubAccountEvent(AppUtils.readLoginData(SubAccountWelcomeActivity.this.context));
						} else {
							SubAccountWelcomeActivity.this.setResult(11);
							loginViewModel.sendSubAccountEvent(AppUtils.readLoginData(SubAccountWelcomeActivity.this.context));
						}
					}
					SubAccountWelcomeActivity.this.finish();
				} else {
					// login
					SubAccountWelcomeActivity.this.selectedName = account.getNickname();

					if (SubAccountWelcomeActivity.this.presenter != null) {
						SubAccountWelcomeActivity.this.presenter.loginSubAccount(account.getUid());
					}
				}
			}
		}
	}

	/**
	 * Requests the sub-account list again when none has been loaded yet.
	 * 
	 * @param msg error message describing the failure.
	 */
	@Override
	public void onTitle(String msg) {
		// A reload is requested only while no list has been loaded yet.
		if (this.subAccounts == null) {
			this.presenter.loadSubAccounts();
		}
	}

	@Override
	public void onKidMode(String msg) {
	}

	/**
	 * Processes kid-mode configuration, finishing when the status asks for it.
	 * 
	 * @param kidModeStatus status payload describing current kid-mode configuration.
	 */
	@Override
	public void onKidModeStatus(SubAccountList kidModeStatus) {
		if (kidModeStatus != null && kidModeStatus.getClosed()) {
			// exit kid, cant be here
			finish();
		}
		if (kidModeStatus == null) {
			return;
		}

		this.subAccounts = kidModeStatus.getSubAccounts();
		this.bindAccountList();
		this.applyTimeBackground();
	}

	@Override
	public void onKidModeUpdate(SubAccountList kidModeStatus) {}

	/**
	 * Stores icon configuration and either binds accounts or requests refresh if missing.
	 * 
	 * @param iconConfig configuration containing wording and icons.
	 */
	@Override
	public void onIconConfig(IconConfig iconConfig) {
		this.iconAndWording = iconConfig;
		// The first icon config triggers the account load, which binds through onKidModeStatus.
		// Later configs rebind directly.
		if (this.presenter != null && this.subAccounts == null) {
			this.presenter.loadSubAccounts();
		} else {
			this.bindAccountList();
			this.applyTimeBackground();
		}
	}

	/**
	 * Handles successful account selection by persisting session data and emitting results.
	 * 
	 * @param sessionInfo latest session metadata from the login endpoint.
	 */
	@Override
	public void onSessionInfo(SessionInfo sessionInfo) {
		// The session uid and token are stored before the login data is built. Login data is saved
		// only when the session uid matches an account in the list.
		AppUtils.saveSubAccountLoginDate(this.context, Calendar.getInstance());
		AppUtils.saveSsoUid(this.context, sessionInfo.getUid());
		AppUtils.saveSsoSession(this.context, sessionInfo.getSsoSession());

		// called when login success
		AppUtils.saveMemberAccount(this.context, this.selectedName);
		if (this.subAccounts != null) {
			for (int i = 0; i < this.subAccounts.size(); i++) {
				if (((SubAccountList.SubAccount) this.subAccounts.get(i)).getUid().equalsIgnoreCase(sessionInfo.getUid())) {
					AccountInfo book = new AccountInfo();
					book.setNeedRemind("y");
					book.setSubAccountClosed("n");
					book.setNeedOTP(sessionInfo.getNeedOtp() ? "y" : "n");
					book.setKidMode(sessionInfo.getKidMode());
					book.setKidModeCategoryId(sessionInfo.getKidModeCategoryId());
					book.setUId(sessionInfo.getUid());
					book.setSubAccountNickName(this.selectedName);
					book.setSubAccountIcon(((SubAccountList.SubAccount) this.subAccounts.get(i)).getIconUrl());
					book.setSubAccountUid(((SubAccountList.SubAccount) this.subAccounts.get(i)).getUid());
					AppUtils.saveLoginData(this.context, book);
					LibApplication.setCurrentKidMode(book.getKidMode());
					break;
				}
			}
		}

		// The auto-login setting chooses which start action is broadcast. setPackage limits
		// delivery to this app's own receivers.
		if(!AppUtils.isAutoLogin(this.context)){
			Intent intentBroadcast = new Intent("myvideo.androidtv.start");
			intentBroadcast.putExtra(AppUtils.fromKey, "the BroadcastReceiver is from BroadcastReceiver_Boot");
			intentBroadcast.setPackage(getApplicationContext().getPackageName());
			sendBroadcast(intentBroadcast);	
		}else{
			Intent intentBroadcast = new Intent("myvideo.androidtv.kbro");
			intentBroadcast.putExtra(AppUtils.fromKey, "the BroadcastReceiver is from BroadcastReceiver_Boot");
			intentBroadcast.setPackage(getApplicationContext().getPackageName());
			sendBroadcast(intentBroadcast);
		}
		
		if ("1".equalsIgnoreCase(sessionInfo.getKidMode())) {
			AppUtils.saveSubAccountRefresh(this.context, true);
			
			// Outside the "welcome" entry, a kid-mode login restarts the main screen in a fresh
			// task. From "welcome", it returns result 22 to the caller instead.
			if (!"welcome".equalsIgnoreCase(this.entryPoint)) {
				Intent nexttv = new Intent(SubAccountWelcomeActivity.this.context, com.ixvinix.myVideotv.newTwm.class);
				nexttv.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(nexttv);
			}else{
				SubAccountWelcomeActivity.this.setResult(22);
				loginViewModel.sendSubAccountEvent(AppUtils.readLoginData(SubAccountWelcomeActivity.this.context));
			}			
		} else {
			
			SubAccountWelcomeActivity.this.setResult(11);
			loginViewModel.sendSubAccountEvent(AppUtils.readLoginData(SubAccountWelcomeActivity.this.context));
		}
		finish();
	}

	/**
	 * Shows the given message.
	 * 
	 * @param msg message returned from the login endpoint.
	 */
	@Override
	public void onPin(String msg) {
		AppUtils.showToast(this.context, msg);
	}

	/**
	 * Finishes the activity once login completes.
	 * 
	 * @param msg optional identifier accompanying the finish request.
	 */
	@Override
	public void onSubtitle(String msg) {
		finish();
	}

	private boolean hasAddTile() {
		for (Object entry : this.subAccounts) {
			if (entry instanceof SubAccountList.SubAccount && "0".equalsIgnoreCase(((SubAccountList.SubAccount) entry).getUid())) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Adds the add-account tile if there is room and binds the account list to the grid.
	 */
	private void bindAccountList() {
		if (this.subAccounts == null) {
			this.subAccounts = new ArrayList();

		}

		// The add tile is appended only when there are fewer than 5 entries and the list does not
		// already hold one. The list itself is changed, so later size checks include the tile.
		if (this.subAccounts.size() < maxAccounts && !this.hasAddTile()) {
			SubAccountList.SubAccount account = new SubAccountList.SubAccount();
			account.setUid("0");
			account.setNickname(this.context.getResources().getString(R.string.Y6));
			this.subAccounts.add(account);
		}

		// 1. Create de array Adapter
		rowAdapter = new ArrayObjectAdapter(new AccountPresenter());
		// 2. Put the elements in de adapter
		rowAdapter.addAll(0, subAccounts);
		// 3. Create the ItemBridgeAdapter
		bridgeAdapter = new ItemBridgeAdapter(rowAdapter);
		// 4. Set up the focus highlight before GridView.setAdapter()
		FocusHighlightHelper.setupBrowseItemFocusHighlight(bridgeAdapter, FocusHighlight.ZOOM_FACTOR_MEDIUM, false);
		// 5. Set the adapter to the list
		this.gridView.setAdapter(bridgeAdapter);

		// 廣告banner圖顯示
		if (subAccounts.size() <= 2 && TwmApplication.getBanner() != null && TwmApplication.getBanner().isEnabled()) {
			TextView txtTitle = (TextView) this.findViewById(R.id.n6);
			TextView txtDescription = (TextView) this.findViewById(R.id.o6);
			txtTitle.setText(TwmApplication.getBanner().getTitle());
			txtDescription.setText(Html.fromHtml(TwmApplication.getBanner().getDescription()));
			bannerLayout.setVisibility(View.VISIBLE);
		} else {
			bannerLayout.setVisibility(View.GONE);
		}

		// Set the Width
		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int densityDpi = (int) metrics.density;
		if (densityDpi == 0) {
			densityDpi = 1;
		}
		int markerGroupWidth = (context.getResources().getDimensionPixelSize(R.dimen.j) + context.getResources().getDimensionPixelSize(R.dimen.i)) / densityDpi * subAccounts.size() * densityDpi
				- context.getResources().getDimensionPixelSize(R.dimen.i);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(markerGroupWidth, 0, 1.0f);
		this.gridView.setLayoutParams(layoutParams);
	}

}
