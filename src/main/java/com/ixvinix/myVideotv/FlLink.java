/*
 * Handles a launch that carries a recommended video. It parses a "videoId|isSeries" extra and
 * sends the two values in a local broadcast to a SendSASReceiver it registers just beforehand. It
 * then starts the package's leanback launch activity with a Bundle that repeats the pair under
 * GcmDataKey. The receiver is kept in a field so that onDestroy can unregister it.
 */
package com.ixvinix.myVideotv;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixvinix.activity.SearchBaseActivity;
import com.ixvinix.receiver.SendSASReceiver;

/**
 * Handles a recommendation launch: hands the video to SendSASReceiver, then opens the leanback
 * launch intent.
 */
public class FlLink extends SearchBaseActivity {

	/**
	 * Set only when the two-part branch in onCreate runs; otherwise it is still null when
	 * onDestroy passes it to unregisterReceiver.
	 */
	private SendSASReceiver receiver = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String tmp = getIntent().getStringExtra("EXTRA_VIDEO_ID");
		boolean isRecommendAd = getIntent().getBooleanExtra("EXTRA_FROMRECOMMEND", false);
		// Needs both the recommend flag and a non-empty id; otherwise nothing is sent and finish
		// is not called here.
		if (isRecommendAd && tmp != null && !tmp.equals("")) {
			// split takes a regex, so the bar is escaped. "123|1" gives ["123", "1"], while "123"
			// or "1|2|3" fails the length check and the activity only finishes.
			String info[] = tmp.split("\\|");

			if (info != null && info.length == 2) { // 0:videoId 1:isSeries
				Intent it = new Intent("com.ixvinix.action.Rceiver");
				it.putExtra("videoId", info[0]);
				it.putExtra("isSeries", info[1]);
				it.setPackage(getApplicationContext().getPackageName());
				receiver = new SendSASReceiver();
				// Registered before sendBroadcast so that the receiver is in place for this
				// broadcast.
				LocalBroadcastManager
						.getInstance(this)
						.registerReceiver(
								receiver,
								new IntentFilter("com.ixvinix.action.Rceiver"));
				LocalBroadcastManager.getInstance(this).sendBroadcast(it);
				// The empty catch swallows any failure while building or starting the launch
				// intent, and finish still runs afterward.
				try {
					String s = "Content:" + info[0] + "|" + info[1];
					Bundle b = new Bundle();
					b.putString("searchlink", "true");
					b.putString("GcmDataKey", s);
					Intent il = getPackageManager().getLeanbackLaunchIntentForPackage("com.ixvinix.myVideotv");
					il.putExtras(b);
					startActivity(il);
				} catch (Exception e) {
				}
			}
			finish();
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
	}
}
