/*
 * Shows a ranked-list screen built from layout R0 and offers two ways to start it. launch puts its
 * arguments straight into the Intent extras. open stores the caller and its arguments in static
 * fields and starts a background CommandThread, whose reply reaches the static handler. The
 * handler reads those fields back through the package-level getters, rebuilds the extras and
 * starts a new instance from the stored host activity. Because the fields are static, each open
 * call overwrites the values that an earlier pending load will use, and onDestroy cancels
 * whichever load is current.
 */
package com.ixvinix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;

import com.ixvinix.myVideotv.R;
import com.ixvinix.runnable.CommandThread;

import app.util.AppUtils;

import app.model.MenuConfig;

public class RankListPageActivity extends FragmentActivity {	
	public static final String TAG = WelcomePageActivity.class.getSimpleName();
	/**
	 * Starts as HOME, so a leave hint that arrives before any key press is treated like the Home
	 * key and finishes the screen.
	 */
	private int lastKeyCode = KeyEvent.KEYCODE_HOME;
	private static String sourceId;
	private static String groupName;
	private static String menuName;
	private static String videoId;
	private static String categoryName;
	/**
	 * Caller saved by open; the handler uses it both as the Intent's Context and to call
	 * startActivity, so open must set it before any load reply arrives.
	 */
	private static Activity hostActivity;
	
	private boolean finishOnLeave = true; 
	/**
	 * Only one load is tracked at a time; loadRankList cancels the previous one before replacing
	 * it.
	 */
	private static CommandThread loadTask;
	
	/**
	 * Receives the CommandThread reply. what 4 carries a MenuConfig, while what 24 ignores
	 * msg.obj. Both start a new RankListPageActivity whose extras come from the static fields set
	 * by open.
	 */
	private static Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 4){
				MenuConfig data = (MenuConfig)msg.obj;
				if(data != null){
					Bundle bundle = new Bundle();
					// With a non-empty menu list, the description comes from the result's menu
					// info and the whole MenuConfig goes along as "menuGroupData"; otherwise the
					// menu name stored by open is used and no group data is sent.
					if(data.getMenuList() != null && data.getMenuList().length > 0){
						bundle.putString(AppUtils.descKey, data.getMenuInfo().getName());
						bundle.putSerializable("menuGroupData", data);
					}else{
						bundle.putString(AppUtils.descKey, getMenuName());
					}					
					bundle.putString(AppUtils.vodTypeKey, getSourceId());
					bundle.putString(AppUtils.contentIdKey, getGroupName());
					bundle.putString(AppUtils.nameSetKey, getVideoId());
					bundle.putString("category", getCategoryName());
					bundle.putString("monthtype","");
					
					Intent lauchApp= new Intent(getHostActivity(), RankListPageActivity.class);
					lauchApp.putExtras(bundle);
					getHostActivity().startActivity(lauchApp);
				}
			}
			else if(msg.what == 24){
				Bundle bundle = new Bundle();
				bundle.putString(AppUtils.vodTypeKey, getSourceId());
				bundle.putString(AppUtils.contentIdKey, getGroupName());
				bundle.putString(AppUtils.descKey, getMenuName());
				bundle.putString(AppUtils.nameSetKey, getVideoId());
				bundle.putString("category", getCategoryName());
				bundle.putString("monthtype","");
				
				Intent it = new Intent(getHostActivity(), RankListPageActivity.class);
				it.putExtras(bundle);                    
				getHostActivity().startActivity(it);
			}
		}
	};
	
	/**
	 * Opens the screen at once with no network load; category and monthtype are empty, and the
	 * static fields are left untouched.
	 */
	public static void launch(Activity from, String sourceId, String groupName, String menuName, String videoId) {
		Bundle bundle = new Bundle();
		bundle.putString(AppUtils.vodTypeKey, sourceId);
		bundle.putString(AppUtils.contentIdKey, groupName);
		bundle.putString(AppUtils.descKey, menuName);
		bundle.putString(AppUtils.nameSetKey, videoId);
		bundle.putString("category", "");
		bundle.putString("monthtype","");
		
		Intent lauchApp= new Intent(from, RankListPageActivity.class);
		lauchApp.putExtras(bundle);
		from.startActivity(lauchApp);
	}

	/**
	 * The screen opens only later, when the handler receives message 4 or 24, so the arguments are
	 * kept statically until then.
	 */
	public static void open(Activity from, String sourceId, String groupName, String menuName, String videoId, String category) {
		RankListPageActivity.hostActivity = from;
		RankListPageActivity.sourceId = sourceId;
		RankListPageActivity.groupName = groupName;
		RankListPageActivity.menuName = menuName;
		RankListPageActivity.videoId = videoId;
		RankListPageActivity.categoryName = category;
		
		loadRankList(sourceId,groupName,category);
	}
	
	private static void loadRankList(String sourceId, String groupName,String category){
		// Without a network nothing is cancelled or started, and no screen opens.
		if (AppUtils.isNetworkAvailable(getHostActivity())) {
			cancelLoad();
			// The fixed values "subhotgroup", "1" and 27 are passed through as given; the session
			// values are read from the "dmsId" and "twmSsoSession" preferences of the host
			// activity.
			loadTask = new CommandThread(
					handler,
					"subhotgroup",      
					sourceId,           
					groupName, 			
					"1", 
					String.valueOf(27),   
					"",
					"", 
					category, 
					AppUtils.getStringPref(getHostActivity(), "dmsId"),
					AppUtils.getStringPref(getHostActivity(), "twmSsoSession"));

			new Thread(loadTask).start();

		}
	}
	
	private static void cancelLoad() {
		if (null != loadTask)
			loadTask.cancel();
	}
	
	static Activity getHostActivity() {
		return RankListPageActivity.hostActivity;
	}

	static String getSourceId() {
		return RankListPageActivity.sourceId;
	}

	static String getGroupName() {
		return RankListPageActivity.groupName;
	}

	static String getMenuName() {
		return RankListPageActivity.menuName;
	}

	static String getVideoId() {
		return RankListPageActivity.videoId;
	}
	
	static String getCategoryName() {
		return RankListPageActivity.categoryName;
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only key-down events are recorded, so onUserLeaveHint can tell which key was pressed
		// last.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			lastKeyCode = event.getKeyCode();
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.R0);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the shared static load, which may have been started by open from a different
		// screen.
		cancelLoad();
	}

	@Override
	public boolean onSearchRequested() {
		// Closes this screen before the search UI opens, when finishOnLeave is set.
		if (finishOnLeave)
			finish();
		return super.onSearchRequested();
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		
		// A leave hint after a Home key-down, or before any key press, finishes the screen. After
		// any other key, lastKeyCode is reset to HOME, so the next leave hint without a key press
		// finishes it.
		if (lastKeyCode == KeyEvent.KEYCODE_HOME) {
			if (finishOnLeave)
				finish();
		}
		else {
			lastKeyCode = KeyEvent.KEYCODE_HOME;
		}
	}
}
