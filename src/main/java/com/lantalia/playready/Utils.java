package com.lantalia.playready;

import android.util.Log;

public class Utils {
	/**
	 * A class to log out long contents in several logcat entries.
	 */
	public static class LargeLog {
		/**
		 * Outputs VERBOSE log into logcat, partitioned into chunks of 200 characters.
		 */
		public static void v(String tag, String msg) {
			_log(Log.VERBOSE, tag, msg);
		}
		/**
		 * Outputs INFO log into logcat, partitioned into chunks of 200 characters.
		 */
		public static void i(String tag, String msg) {
			_log(Log.INFO, tag, msg);
		}
		/**
		 * Outputs DEBUG log into logcat, partitioned into chunks of 200 characters.
		 */
		public static void d(String tag, String msg) {
			_log(Log.DEBUG, tag, msg);
		}
		/**
		 * Outputs WARNING log into logcat, partitioned into chunks of 200 characters.
		 */
		public static void w(String tag, String msg) {
			_log(Log.WARN, tag, msg);
		}
		/**
		 * Outputs ERROR log into logcat, partitioned into chunks of 200 characters.
		 */
		public static void e(String tag, String msg) {
			_log(Log.ERROR, tag, msg);
		}

		/**
		 * An empty message logs nothing; 450 characters log as 200, 200 and 50.
		 */
		private static void _log(int level, String tag, String msg) {
			int size = 200;
			for (int i = 0; i < msg.length(); i+= size) {
				int remaining = msg.length() - i;
				int len = Math.min(size, remaining);
				Log.println(level, tag, msg.substring(i, i + len));
			}
		}
	}
	public static class Base16 {
		private static final char[] HEX_LARGE = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
		private static final char[] HEX_SMALL = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

		/**
		 * Accepts upper and lower case; an odd trailing character is ignored.
		 */
		public static byte[] decode(String data) {
			int index = 0;
			byte[] result = new byte[data.length() / 2];

			for (int i = 0; i < result.length; i++) {
				int upper = (int) data.charAt(i * 2);
				int lower = data.charAt(i * 2 + 1);

				if (upper >= 0x30 && upper <= 0x39)
					upper -= 0x30;
				else if (upper >= 0x41 && upper <= 0x46)
					upper -= 0x41 - 0xA;
				else if (upper >= 0x61 && upper <= 0x66)
					upper -= 0x61 - 0xA;

				if (lower >= 0x30 && lower <= 0x39)
					lower -= 0x30;
				else if (lower >= 0x41 && lower <= 0x46)
					lower -= 0x41 - 0xA;
				else if (lower >= 0x61 && lower <= 0x66)
					lower -= 0x61 - 0xA;

				// "7f" gives (7 << 4) + 15 = 127.
				result[index++] = (byte) ((upper << 4) + lower);
			}

			return result;
		}

		public static String encode(byte[] data) {
			return encode(data, false);
		}

		public static String encode(byte[] data, boolean capitalize) {
			int b;

			final char[] hex = capitalize ? HEX_LARGE : HEX_SMALL;
			final StringBuffer buffer = new StringBuffer(data.length * 2);

			for (int i = 0; i < data.length; i++) {
				// high nibble first, then low nibble
				for (b = 1; b >= 0; b--) {
					// & 0xF drops the sign extension of >>: 0xAB gives 'a' and then 'b'.
					buffer.append(hex[(data[i] >> (b * 4)) & 0xF]);
				}
			}

			return buffer.toString();

		}
	}
}
