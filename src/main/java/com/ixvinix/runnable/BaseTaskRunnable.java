/*
 * Base for task runnables that call BookMarkService and forward its callbacks to a Handler. Each
 * Message carries the task id in what, the task status in arg1, the result code in arg2 and the
 * payload in obj. The constructor loads the login account, the "ua" preference and a
 * BookMarkServiceImpl, so subclasses only implement run(). Status 7 marks the task finished and
 * stores the payload, and stop() suppresses later messages.
 */
package com.ixvinix.runnable;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.bookmark.api.BookMarkService;
import app.bookmark.impl.BookMarkServiceImpl;
import app.listener.ActionCallback;
import app.model2.Account;
import app.model2.ServiceModel;
import app.util.AppUtils;

public abstract class BaseTaskRunnable implements Runnable, ActionCallback {
	protected Handler handler;
	protected Context context;

	protected Account account;
	protected String deviceType;
	protected String ua;
	protected BookMarkService httpFacade;
	protected int taskId;
	protected boolean stop = false;
	protected boolean isFinish = false;

	private ServiceModel result;
	private String result_new;

	public BaseTaskRunnable(Handler paramHandler, Context context, int taskId) {
		this.handler = paramHandler;
		this.context = context;
		this.taskId = taskId;

		account = AppUtils.buildLoginParams(context);
		deviceType = "AndroidTV";
		ua = AppUtils.getStringPref(context, "ua");
		httpFacade = new BookMarkServiceImpl();
	}

	/**
	 * runnable 執行後callback處理,send to handler
	 */
	public void actionNewPerformed(int task, int taskStatus, int result, Object object) {
		// Status 7 is recorded before the stop check, so isFinish becomes true even for a stopped
		// task.
		if (taskStatus == 7) {
			this.result_new = (String) object;
			isFinish = true;
		}
		if (stop)
			return;
		Message msg = Message.obtain(handler, task, taskStatus, result, object);
		handler.sendMessage(msg);
	}

	/**
	 * runnable 執行後callback處理,send to handler
	 */
	@Override
	public void actionPerformed(int task, int taskStatus, int result,
			Object object) {
		if (taskStatus == 7) {
			this.result = (ServiceModel) object;
			isFinish = true;
		}
		if (stop)
			return;
		Message msg = Message.obtain(handler, task, taskStatus, result, object);
		handler.sendMessage(msg);
	}

	protected int getTaskId() {
		return taskId;
	}

	public boolean isFinish() {
		return isFinish;
	}

	/**
	 * A finished task with a null result or a non-zero status code counts as failed, and an
	 * unfinished task never does. Only result is checked, which actionPerformed and sendBackData
	 * set, so a finish through actionNewPerformed alone leaves result null and reports failure.
	 */
	public boolean isFinishFail() {
		if (isFinish
				&& (this.result == null || (this.result != null && this.result
						.getStatusCode() != 0))) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns without saving unless the result carries caller info with a timestamp, and then
	 * saves the account only if it has an account id.
	 */
	protected void refreshAccountTimeStamp(ServiceModel result) {

		// 更新全區時間戳記
		if (result == null || result.getCallerInfo() == null
				|| result.getCallerInfo().getTimeStamp() == null)
			return;
		if (this.account != null && this.account.getAccountId() != null) {
			AppUtils.saveAccount(this.context, this.account);
		}
	}

	protected void sendBackData(int task, int taskStatus, int result,
			Object object, Bundle data) {
		if (taskStatus == 7) {
			this.result = (ServiceModel) object;
			isFinish = true;
		}
		if (stop)
			return;

		Message msg = Message.obtain(handler, task, taskStatus, result, object);
		// The extras bundle is optional, and null leaves the message data empty.
		if (data != null) {
			msg.setData(data);
		}

		handler.sendMessage(msg);
	}

	protected void setTaskId(int taskId) {
		this.taskId = taskId;
	}

	/**
	 * Only blocks future messages and does not interrupt a service call already running.
	 */
	public void stop() {
		stop = true;
	}
}
