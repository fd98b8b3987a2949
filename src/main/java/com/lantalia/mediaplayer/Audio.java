/*
 * Turns an AudioFormat encoding constant into a short name for log lines.
 */
package com.lantalia.mediaplayer;

import android.media.AudioFormat;

/**
 * Names of audio encodings for logs.
 */
class Audio {

	/**
	 * No instances, since the class only offers a static lookup.
	 */
	private Audio() {
	}

	static String getAudioEncodingString(int encoding) {
		switch (encoding) {
			case AudioFormat.ENCODING_PCM_8BIT: return "PCM_8BIT";
			case AudioFormat.ENCODING_PCM_16BIT: return "PCM_16BIT";
			case AudioFormat.ENCODING_PCM_FLOAT: return "PCM_FLOAT";
			case AudioFormat.ENCODING_AC3: return "AC3";
			case AudioFormat.ENCODING_E_AC3: return "E_AC3";
			case AudioFormat.ENCODING_E_AC3_JOC: return "E_AC3_JOC";
			case AudioFormat.ENCODING_AC4: return "AC4";
			case AudioFormat.ENCODING_DTS: return "DTS";
			case AudioFormat.ENCODING_DTS_HD: return "DTS_HD";
			case AudioFormat.ENCODING_AAC_LC: return "AAC_LC";
			// Any other value keeps its number in the text, so encoding 99 gives unknown(99)
			// rather than failing.
			default: return "unknown(" + encoding + ")";
		}
	}
}
