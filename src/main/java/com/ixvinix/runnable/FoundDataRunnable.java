package com.ixvinix.runnable;

import android.content.Context;
import android.os.Handler;

import app.api2.VideoApiService;
import app.model.ButtonStyle;
import app.model.Recommendation;
import app.util.AppUtils;

/**
 * Sends 1111 for "FirstFound" and 2222 for "NextFound", each with the Recommendation. Any other
 * type sends nothing.
 */
public class FoundDataRunnable implements Runnable {
	private String type;
	private Context context;
    private Handler handler;
	private String userId;
	private String token;

	ButtonStyle params = new ButtonStyle();;
	
	public FoundDataRunnable(Context context ,Handler handler, String type ,String name, String text, String imageUrl, String visible, String subText, String label, String enabled, String status,String userId, String token) {
		this.context = context;
		this.handler = handler;
		this.type=type;
		this.params.name = name;
		this.params.text = text;
		this.params.imageUrl = imageUrl;
		this.params.visible = visible;
		this.params.subText = subText;
		this.params.label = label;
		this.params.enabled = enabled;
		this.params.status = status;
		this.userId = userId;
		this.token = token;
	}
	
	@Override
	public void run() {

        // An interrupted thread or missing network returns without any message, so the handler
        // receives nothing in that case.
        if (Thread.currentThread().isInterrupted() || !AppUtils.isNetworkAvailable(context)) {
            return;
        }

        try {
            // A null type throws inside the try and is reported as 3333.
            if (this.type.equals("FirstFound")) {
                Recommendation result = VideoApiService.getInstance().filterCategoryVideoList(params, "AndroidTV", userId, token, true);

                handler.obtainMessage(1111, result).sendToTarget();
            } else if (this.type.equals("NextFound")) {
                Recommendation result = VideoApiService.getInstance().filterCategoryVideoList(params, "AndroidTV", userId, token, true);

                handler.obtainMessage(2222, result).sendToTarget();
            }
        } catch (Exception e) {
            // Any failure sends 3333 with no object.
            handler.obtainMessage(3333).sendToTarget();
        }
	}
}
