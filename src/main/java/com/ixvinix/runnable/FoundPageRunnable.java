/*
 * Loads hashtag videos through VideoApiService.filterHashtagVideoList at 100 records per request,
 * with the device id from the "dmsId" preference, and posts the HashtagVideoListData to the
 * handler. "FirstFound" posts what 1111, "NextFound" posts 2222, any other type posts nothing, and
 * an exception posts an empty 3333. Nothing is posted when the thread is interrupted or the
 * network is unavailable.
 */
package com.ixvinix.runnable;

import android.content.Context;
import android.os.Handler;

import app.api2.VideoApiService;
import app.model.HashtagVideoListData;
import app.util.AppUtils;

public class FoundPageRunnable implements Runnable {
	private Context context;
	private String type;
	private String tagName;
	private String mainCategoryId;
	private String orderById;
	private int startIndex;
	private Handler handler;

	public FoundPageRunnable(Context context ,Handler handler, String type ,String tagName, String mainCategoryId, String orderById, int startIndex) {
		this.context = context;
		this.handler = handler;
		this.type=type;
		this.tagName = tagName;
		this.mainCategoryId = mainCategoryId;
		this.orderById = orderById;
		this.startIndex = startIndex;
	}
	
	@Override
	public void run() {

        if (Thread.currentThread().isInterrupted() || !AppUtils.isNetworkAvailable(context)) {
            return;
        }

        try {
            // Read on every run, so a changed preference takes effect on the next request.
            String deviceId = AppUtils.getStringPref(context, "dmsId");
            if (this.type.equals("FirstFound")) {
                // FirstFound always starts at startIndex 0 and ignores the startIndex field.
                // NextFound passes that field through.
                HashtagVideoListData result = VideoApiService.getInstance().filterHashtagVideoList(tagName, mainCategoryId, orderById, 0, 100, "AndroidTV", deviceId, true);

                handler.obtainMessage(1111, result).sendToTarget();
            } else if (this.type.equals("NextFound")) {
                // startIndex is passed as given, and the request size stays 100.
                HashtagVideoListData result = VideoApiService.getInstance().filterHashtagVideoList(tagName, mainCategoryId, orderById, startIndex, 100, "AndroidTV", deviceId, true);

                handler.obtainMessage(2222, result).sendToTarget();
            }
        } catch (Exception e) {
            // Any exception, including one from the preference read, ends here with no obj
            // attached.
            handler.obtainMessage(3333).sendToTarget();
        }
	}
}
