/*
 * Loads category-filtered videos through VideoApiService.filterCategoryVideoList, using a
 * CategoryFilter filled by the constructor, and posts the Recommendation to the handler.
 * "FirstFound" posts what 1111 and "NextFound" posts 2222 from the same call, any other type posts
 * nothing, and an exception posts an empty 3333. It returns silently when the thread is
 * interrupted or AppUtils reports no network.
 */
package com.ixvinix.runnable;

import android.content.Context;
import android.os.Handler;

import app.api2.VideoApiService;
import app.model.CategoryFilter;
import app.model.Recommendation;
import app.util.AppUtils;

public class FoundDataRunnable implements Runnable {
	private String type;
	private Context context;
    private Handler handler;
	private String luxuryService;
	private String dmsId;

	/**
	 * Filled once in the constructor and never changed by run, so running the task again sends the
	 * same filter.
	 */
	CategoryFilter filter = new CategoryFilter();
	
	public FoundDataRunnable(Context context ,Handler handler, String type ,String mainCategoryId, String subcategoryId, String year, String orderBy, String country, String sellType, String startIndex, String maxRecord,String luxuryService, String dmsId) {
		this.context = context;
		this.handler = handler;
		this.type=type;
		this.filter.mainCategoryId = mainCategoryId;
		this.filter.subcategoryId = subcategoryId;
		this.filter.year = year;
		this.filter.orderBy = orderBy;
		this.filter.country = country;
		this.filter.sellType = sellType;
		this.filter.startIndex = startIndex;
		this.filter.maxRecord = maxRecord;
		this.luxuryService = luxuryService;
		this.dmsId = dmsId;
	}
	
	@Override
	public void run() {

        if (Thread.currentThread().isInterrupted() || !AppUtils.isNetworkAvailable(context)) {
            return;
        }

        try {
            // Both branches pass "AndroidTV" and true with identical arguments and differ only in
            // the message code.
            if (this.type.equals("FirstFound")) {
                Recommendation result = VideoApiService.getInstance().filterCategoryVideoList(filter, "AndroidTV", luxuryService, dmsId, true);

                handler.obtainMessage(1111, result).sendToTarget();
            } else if (this.type.equals("NextFound")) {
                Recommendation result = VideoApiService.getInstance().filterCategoryVideoList(filter, "AndroidTV", luxuryService, dmsId, true);

                handler.obtainMessage(2222, result).sendToTarget();
            }
        } catch (Exception e) {
            // The error message carries no obj, so the handler sees only that the request failed,
            // not why.
            handler.obtainMessage(3333).sendToTarget();
        }
	}
}
