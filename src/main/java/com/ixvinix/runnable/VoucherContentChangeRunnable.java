/*
 * Task 24 runnable that sanitizes the voucher code through AppUtils.sanitizeInput and asks
 * changeVoucherContent to apply it to the registry id. It then refreshes the account timestamp and
 * reports the Voucher with status 7, so the Voucher must be a ServiceModel.
 */
package com.ixvinix.runnable;

import android.content.Context;
import android.os.Handler;

import app.model2.Voucher;
import app.util.AppUtils;

public class VoucherContentChangeRunnable extends BaseTaskRunnable {

	static String TAG = "VoucherContentChangeRunnable";

	private String code;
	private String registryId;

	public VoucherContentChangeRunnable(Handler paramHandler, Context context,
                                        String code, String registryId) {
		super(paramHandler, context, 24);

		this.code = code;
		this.registryId = registryId;
	}

	public void run() {

		// Only the code is sanitized, and registryId is passed as given.
		String codeVal = AppUtils.sanitizeInput(code);

        Voucher voucher = httpFacade.changeVoucherContent(account, codeVal, registryId, deviceType, ua, this);

		// 更新全區時間戳記
		refreshAccountTimeStamp(voucher);

		actionPerformed(taskId, 7,
				0, voucher);
	}

}
