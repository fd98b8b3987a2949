/*
 * Task 58 runnable that inserts a bookmark through insertBookMarkForFreeV3 with the constructor's
 * parameters and the SSO uid read at construction. run() makes the call on the calling thread and
 * passes the result through refreshAccountTimeStamp. It then reports with status 7, so the base
 * class marks the task finished and posts the result to the handler.
 */
package com.ixvinix.runnable;

import android.content.Context;
import android.os.Handler;

import app.model2.ServiceModel;
import app.util.AppUtils;

public class BookMarkInsertForFreeRunnable extends BaseTaskRunnable {

    private String bookmarkId;
    private String start;
    /**
     * This String field hides the base class's stop flag inside this class, and the inherited flag
     * alone gates messages.
     */
    private String stop;
    private int bookMark;
    private String dmsId;
    private String contentSourceId;
    private String mode;

    private String uId;


    public BookMarkInsertForFreeRunnable(Handler paramHandler, Context context,
                                         String bookmarkId, String start, String stop, int bookMark, String dmsId, String contentSourceId, String mode) {
        super(paramHandler, context, 58);

        this.bookmarkId = bookmarkId;
        this.start = start;
        this.stop = stop;
        this.bookMark = bookMark;
        this.dmsId = dmsId;
        this.contentSourceId = contentSourceId;
        this.mode = mode;

        this.uId = AppUtils.getSsoUid(context);
    }

    public void run() {

        ServiceModel result = null;
        result = httpFacade.insertBookMarkForFreeV3(account, bookmarkId, start, stop, bookMark, deviceType, ua, dmsId, contentSourceId, this, mode, uId);

        // 更新全區時間戳記
        refreshAccountTimeStamp(result);

        actionPerformed(taskId, 7,
                0, result);
    }
}
