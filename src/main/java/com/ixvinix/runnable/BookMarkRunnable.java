/*
 * Task 16 runnable that fetches a bookmark for a content source and packing id. It calls
 * getBookMarkForMultiScene when isMultiScene is set and getBookMark otherwise, with the same
 * arguments, including the SSO uid captured at construction and play_type. The BookMark result
 * goes through refreshAccountTimeStamp and is reported with status 7. BookMark must therefore be a
 * ServiceModel, which actionPerformed casts it to and stores as the base result.
 */
package com.ixvinix.runnable;

import android.content.Context;
import android.os.Handler;

import app.model2.BookMark;
import app.util.AppUtils;

public class BookMarkRunnable extends BaseTaskRunnable {

	private String contentSourceId;
	private String packingId;
	private String registryId;
	private String networkOperator;
	private String networkType;
	private boolean autoInsert2ContentView;
	private String play_right_type = "";
	private String uId;
	private boolean isMultiScene;
	private int play_type = 0;

	public BookMarkRunnable(Handler paramHandler, Context context,
			String contentSourceId, String packingId, String registryId,
			String networkOperator, String networkType, boolean autoInsert2ContentView, String play_right_type, int play_type, boolean isMultiScene) {
		super(paramHandler, context, 16);

		this.contentSourceId = contentSourceId;
		this.packingId = packingId;
		this.registryId = registryId;
		this.networkOperator = networkOperator;
		this.networkType = networkType;
		this.autoInsert2ContentView = autoInsert2ContentView;
		// This overwrites the "" default, so a null argument leaves the field null.
		this.play_right_type = play_right_type;
		// Read once here, so the uid used in run is the one current when the task was built.
		this.uId = AppUtils.getSsoUid(context);
		this.play_type = play_type;
		this.isMultiScene = isMultiScene;
	}

	public void run() {

        BookMark result = null;
        if (isMultiScene) {
            /* 多場景 */
            result = httpFacade
                    .getBookMarkForMultiScene(account, contentSourceId, packingId, registryId,
                            networkOperator, networkType, autoInsert2ContentView, deviceType, play_right_type, ua, this, uId, play_type);
        } else {
            result = httpFacade
                    .getBookMark(account, contentSourceId, packingId, registryId,
                            networkOperator, networkType, autoInsert2ContentView, deviceType, play_right_type, ua, this, uId, play_type);
        }

		// 更新全區時間戳記
		refreshAccountTimeStamp(result);

		actionPerformed(taskId, 7,
				0, result);
	}
}
