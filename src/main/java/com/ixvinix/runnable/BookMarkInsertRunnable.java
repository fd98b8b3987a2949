/*
 * Task 17 runnable that records a bookmark for a view. It uses the multi-scene insert when
 * sceneIndex is zero or more and the plain insert otherwise, then refreshes the account timestamp
 * and reports status 7.
 */
package com.ixvinix.runnable;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import app.model2.ServiceModel;

public class BookMarkInsertRunnable extends BaseTaskRunnable {

	private String viewId;
	private String registryId;
	private String start;
	private String stop;
	private int bookMark;
	private String mode;
	private String play_right_type;
	private int sceneIndex;


	public BookMarkInsertRunnable(Handler paramHandler, Context context,
			String viewId, String registryId, String start, String stop,
			int bookMark, String mode, String play_right_type, int sceneIndex) {
		super(paramHandler, context, 17);

		this.viewId = viewId;
		this.registryId = registryId;
		this.start = start;
		this.stop = stop;
		this.bookMark = bookMark;
		this.mode = mode;
		this.play_right_type = play_right_type;
		this.sceneIndex = sceneIndex;
	}

	public void run() {

		// With no viewId the runnable returns without calling the service or reporting, so the
		// handler gets no message and isFinish stays false.
		if (TextUtils.isEmpty(viewId)) {
			return;
		}
		// An empty registry id is replaced by a fixed default id before either insert.
		if (TextUtils.isEmpty(registryId)) {
			registryId = "00000000-0000-0000-0000-000000000000";
		}

		ServiceModel result = null;
		// Any negative index, such as -1, selects the plain insert, while sceneIndex 0 already
		// goes to insertBookMarkForMultiScene.
		if (sceneIndex > -1)
			result = httpFacade.insertBookMarkForMultiScene(account, viewId, registryId, start, stop, bookMark, mode, deviceType, play_right_type, ua, this, sceneIndex);
		else
			result = httpFacade.insertBookMark(account, viewId, registryId,
				start, stop, bookMark, mode, deviceType, play_right_type, ua, this);

		// 更新全區時間戳記
		refreshAccountTimeStamp(result);

		actionPerformed(taskId, 7,
				0, result);
	}
}
