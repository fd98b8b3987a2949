package com.ixvinix.runnable;

import android.content.Context;
import android.os.Handler;

import app.api2.VideoApiService;
import app.model.HashtagVideoListData;
import app.util.AppUtils;

public class FoundPageRunnable implements Runnable {
	private Context context;
	private String type;
	private String contentId;
	private String packageId;
	private String accountId;
	private int offset;
	private Handler handler;

	public FoundPageRunnable(Context context ,Handler handler, String type ,String contentId, String packageId, String accountId, int offset) {
		this.context = context;
		this.handler = handler;
		this.type=type;
		this.contentId = contentId;
		this.packageId = packageId;
		this.accountId = accountId;
		this.offset = offset;
	}
	
	@Override
	public void run() {

        // An interrupted thread or missing network returns silently, with no 3333 message.
        if (Thread.currentThread().isInterrupted() || !AppUtils.isNetworkAvailable(context)) {
            return;
        }

        try {
            // The device id is read from preferences at run time, not at construction.
            String deviceId = AppUtils.getStringPref(context, "dmsId");
            if (this.type.equals("FirstFound")) {
                // FirstFound always starts at offset 0 and ignores the offset field. NextFound
                // passes that field through.
                HashtagVideoListData result = VideoApiService.getInstance().filterHashtagVideoList(contentId, packageId, accountId, 0, 100, "AndroidTV", deviceId, true);

                handler.obtainMessage(1111, result).sendToTarget();
            } else if (this.type.equals("NextFound")) {
                HashtagVideoListData result = VideoApiService.getInstance().filterHashtagVideoList(contentId, packageId, accountId, offset, 100, "AndroidTV", deviceId, true);

                handler.obtainMessage(2222, result).sendToTarget();
            }
        } catch (Exception e) {
            // Any failure, including a null type, sends 3333 with no object.
            handler.obtainMessage(3333).sendToTarget();
        }
	}
}
