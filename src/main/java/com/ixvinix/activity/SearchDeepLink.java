/*
 * Receives deep links and notification taps, forwards their payload to the app's leanback launch
 * activity, and then finishes itself. A data URI containing "Content:" is tracked with GaTracker,
 * cut down to a "Content:" token and forwarded under "GcmDataKey" with "searchlink" set to "true".
 * Notification extras with an ID and a DEEPACTION cancel that notification and forward DEEPACTION
 * in the same way. Both paths can fire for a single intent.
 */
package com.ixvinix.activity;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;

import com.ixvinix.myVideotv.R;

import app.util.GaTracker;

public class SearchDeepLink extends SearchBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Intent deeplinkIntent = getIntent();
        
        String url = deeplinkIntent.getDataString();
        
        if (url != null && url.contains("Content:")) {
	        String content = url.substring(url.indexOf("video/") + 6);
	        
	        try {
	        	// Tracking uses the second and third "|"-separated fields after the first "|";
	        	// with fewer fields, the index exception is swallowed and the link is still
	        	// forwarded.
	        	String []contentInfo = content.substring(content.indexOf("|") + 1).split("\\|");
				GaTracker.trackEvent(
						getString(R.string.r1), 
						getString(R.string.w1), 
						getString(R.string.x1, contentInfo[1], contentInfo[2]));
	        }
	        catch(Exception e) { }
				        	
	        // Keeps the text from "Content:" up to and including the character after the first
	        // "|"; for example, "Content:ab|cd|ef" becomes "Content:ab|c".
	        int start = content.indexOf("Content:");
	        int end = content.indexOf("|") + 2;
	        // When these bounds fail, nothing is forwarded from the link.
	        if (start >= 0 && end > 1 && start <= end && end <= content.length()) {
	        content = content.substring(start, end);
	        
	        Bundle bundle = new Bundle();
	        bundle.putString("searchlink", "true");
	        bundle.putString("GcmDataKey", content);
	        
	        Intent newIntent = getPackageManager().getLeanbackLaunchIntentForPackage("com.ixvinix.myVideotv");
	        newIntent.putExtras(bundle);
	        startActivity(newIntent);
	        }
        }
        
        try {
	        // -1 means the intent came without a notification ID.
	        int notificationId = getIntent().getIntExtra("NOTIFICATION_ID", -1);
	        String deepaction = getIntent().getStringExtra("DEEPACTION");
	        String videoTitle = getIntent().getStringExtra("VIDEOTITLE");
	        String videoMainCategory = getIntent().getStringExtra("VIDEOMAINCATORY");
	        
	        String videoIdNCategory = getIntent().getStringExtra("MENUID");
	        String videoSeries = getIntent().getStringExtra("VIDEOINDEX");
	        String menuName = getIntent().getStringExtra("MENUNAME");
	        
	        // MENUID is split on "-", so "12-34" puts "12" into the event label and "34" into the
	        // message with the menu name, title and VIDEOINDEX; an ID without "-" is not tracked.
	        if (videoIdNCategory != null && !videoIdNCategory.isEmpty()) {
	        	String [] menuId  = videoIdNCategory.split("-");
	        	if (menuId.length > 1) {
	        		GaTracker.trackEvent(
	        				getString(R.string.r1), 
	        				getString(R.string.s1) + menuId[0],
	        				getString(R.string.t1, menuName, menuId[1], videoTitle, videoSeries));
	        	}
	        }
	        else if (notificationId != -1 && deepaction != null && !deepaction.isEmpty()) {
	        	GaTracker.trackEvent(
        				getString(R.string.r1), 
        				getString(R.string.v1),
        				getString(R.string.x1, videoMainCategory, videoTitle));
	        }
	        
	        // The notification is cancelled before its DEEPACTION is forwarded.
	        if (notificationId != -1 && deepaction != null && !deepaction.isEmpty()) {
	        	
	        	((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(notificationId);
	        	
		        Bundle bundle = new Bundle();
		        bundle.putString("searchlink", "true");
		        bundle.putString("GcmDataKey", deepaction);
		        
		        Intent newIntent = getPackageManager().getLeanbackLaunchIntentForPackage("com.ixvinix.myVideotv");
		        newIntent.putExtras(bundle);
		        startActivity(newIntent);
	        }
        } catch(Exception e) {
        	// Errors are only logged; finish below still runs.
        	e.printStackTrace();
        }
        // Finishes on every path, so this activity shows no screen of its own.
        finish();
    }

}
