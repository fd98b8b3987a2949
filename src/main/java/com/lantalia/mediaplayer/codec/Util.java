package com.lantalia.mediaplayer.codec;

import android.annotation.TargetApi;
import android.os.Build;

/**
 * Miscellaneous utility methods.
 */
final class Util {

	/**
	 * Like {@link android.os.Build.VERSION#SDK_INT}, but reports 26 on API level 25 builds whose
	 * codename starts with 'O'.
	 */
	public static final int SDK_INT = Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1
			&& Build.VERSION.CODENAME.charAt(0) == 'O' ? Build.VERSION_CODES.O : Build.VERSION.SDK_INT;

	/** A concise description of the device that it can be useful to log for debugging purposes. */
	public static final String DEVICE_DEBUG_INFO = Build.DEVICE + ", " + Build.MODEL + ", "
			+ Build.MANUFACTURER + ", " + SDK_INT;

	public static final String DEVICE = Build.DEVICE;
	public static final String MANUFACTURER = Build.MANUFACTURER;
	public static final String MODEL = Build.MODEL;
	/**
	 * On API 21 and above uses the first supported ABI, or "armeabi" if the list is empty. Older
	 * releases use CPU_ABI.
	 */
	public static final String ABI = Util.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? getABIV21() : getABIV3();

	/**
	 * Rounds up for a non-negative numerator and positive denominator whose sum stays in range.
	 * For example, ceilDivide(7, 2) = 4.
	 */
	public static long ceilDivide(long numerator, long denominator) {
		return (numerator + denominator - 1) / denominator;
	}

	@TargetApi(21) private static String getABIV21() {
		String[] supportedAbis = Build.SUPPORTED_ABIS;
		return supportedAbis.length > 0 ? supportedAbis[0] : "armeabi";
	}

	@TargetApi(4) private static String getABIV3() {
		return Build.CPU_ABI;
	}

	/**
	 * Int variant with the same range rule. For example, ceilDivide(10, 5) = 2.
	 */
	public static int ceilDivide(int numerator, int denominator) {
		return (numerator + denominator - 1) / denominator;
	}

}
