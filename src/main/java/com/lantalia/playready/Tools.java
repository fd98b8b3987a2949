/*
 * Static helpers that convert byte arrays to and from lowercase hex text, copy arrays, and reverse
 * a range of an array in place.
 */
package com.lantalia.playready;

class Tools {
	final static char[] HEX_CHARS = {'0', '1', '2', '3', '4', '5', '6',
		'7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

	static String bytesToHexString(byte[] binary) {
		// Two characters per byte, high nibble first; 0xAB becomes "ab".
		char[] result = new char[binary.length * 2];
		for (int i = 0; i < binary.length; i++) {
			int lower = binary[i] & 0xff;

			result[i*2] = HEX_CHARS[lower >>> 4];
			result[i*2+1] = HEX_CHARS[lower & 0x0F];
		}
		return new String(result);
	}

	static byte[] cloneByteArray(byte[] source) {
		byte[] clone = new byte[source.length];
		System.arraycopy(source, 0, clone, 0, source.length);
		return clone;
	}

	static byte[] hexToBytes(String source) {
		// Integer division drops an odd trailing character; "0a1" gives {0x0a}.
		byte[] result = new byte[source.length() / 2];
		for (int i = 0; i < result.length; i++) {
			result[i] = (byte) Integer.parseInt(source.substring(i*2, i*2+2), 16);
		}
		return result;
	}

	static void reverseByteArray(byte[] array, int start, int length) {
		// Swaps the two ends toward the middle; start 0 and length 4 swap 0↔3 and 1↔2, and with an
		// odd length the middle byte stays put.
		for (int i = start, j = start + length - 1; i < (length / 2 + start); i++, j--) {
			byte tmp = array[i];
			array[i] = array[j];
			array[j] = tmp;
		}
	}

	static void hexToBytes(String source, byte[] destination, int start, int length) {
		for (int i = 0; i < length; i++) {
			// Hex is read from the beginning of source, but the bytes are written from start in
			// destination.
			destination[i + start] = (byte) Integer.parseInt(source.substring(i*2, i*2+2), 16);
		}
	}

}
