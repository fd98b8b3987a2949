/*
 * Produces a text dump of the device's media codecs, listing their supported types and their
 * secure, adaptive and tunneled playback flags. It keeps one cached copy for the regular list and
 * one for the secure list. The getters synchronize on the class and build each string once, on
 * first call. On API 21 and later the dump comes from a MediaCodecList instance, and earlier it
 * uses the static MediaCodecList accessors, both behind one small interface.
 */
package com.lantalia.mediaplayer.codec;

import android.os.Build;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

/**
 * A utility class for media codecs.
 */
@SuppressLint("InlinedApi")
@TargetApi(16)
public class MediaCodecUtil {

	public static final String TAG = "MediaCodecUtil";

	/**
	 * Builds the listing of regular codecs on first call and caches it, so later calls return the
	 * same string.
	 */
	@TargetApi(19)
	public static synchronized String getParsedDecoderInfos() {
		if (parsedDeviceInfo == null) {
			parsedDeviceInfo = loadDecoderInfosV19(false);
		}
		return parsedDeviceInfo;
	}

	/**
	 * Builds and caches the listing requested with the secure flag, which on API 21 and later
	 * comes from ALL_CODECS.
	 */
	public static synchronized String getParsedSecureDecoderInfos() {
		if (parsedSecureDecoderInfo == null) {
			parsedSecureDecoderInfo = loadDecoderInfosV19(true);
		}
		return parsedSecureDecoderInfo;
	}

	/**
	 * Writes nested tag-like text. Each codec gets a <codec> block with its name and encoder flag,
	 * and each supported type gets a <type> block holding a <capabilities> block with three
	 * true/false feature flags. Encoders are included. The V16 list ignores isSecure, so on older
	 * devices both cached dumps list the same codecs.
	 */
	@TargetApi(19)
	private static String loadDecoderInfosV19(boolean isSecure) {
		MediaCodecListCompat mediaCodecList = Util.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
				? new MediaCodecListCompatV21(isSecure)
				: new MediaCodecListCompatV16();
		StringBuilder sbCodec = new StringBuilder();
		for (int i = 0, n = mediaCodecList.getCodecCount(); i < n; ++i) {
			sbCodec.append("<codec>\n");
			MediaCodecInfo codecInfo = mediaCodecList.getCodecInfoAt(i);
			sbCodec.append("  name:" + codecInfo.getName() + "\n");
			sbCodec.append("  encoder:" + codecInfo.isEncoder() + "\n");

			String[] codecTypes = codecInfo.getSupportedTypes();
			for (String codecType : codecTypes) {
				sbCodec.append("  <type>\n");
				sbCodec.append("    type:" + codecType + "\n");

				MediaCodecInfo.CodecCapabilities codecCaps = codecInfo.getCapabilitiesForType(codecType);
				sbCodec.append("    <capabilities>\n");
				sbCodec.append(
						"      secure-playback:" + codecCaps.isFeatureSupported(
								MediaCodecInfo.CodecCapabilities.FEATURE_SecurePlayback) + "\n");
				sbCodec.append(
						"      adaptive-playback:" + codecCaps.isFeatureSupported(
								MediaCodecInfo.CodecCapabilities.FEATURE_AdaptivePlayback) + "\n");
				sbCodec.append(
						"      tunneled-playback:" + codecCaps.isFeatureSupported(
								MediaCodecInfo.CodecCapabilities.FEATURE_TunneledPlayback) + "\n");
				sbCodec.append("    </capabilities>\n");
				sbCodec.append("  </type>\n");
			}

			sbCodec.append("</codec>\n");
		}
		return sbCodec.toString();
	}

	/**
	 * Cached dumps, null until first built and written only inside the synchronized getters.
	 */
	private static String parsedDeviceInfo, parsedSecureDecoderInfo;

	@TargetApi(21)
	private static final class MediaCodecListCompatV21 implements MediaCodecListCompat {

		/**
		 * ALL_CODECS when secure was requested, REGULAR_CODECS otherwise.
		 */
		private final int codecKind;

		/**
		 * Fetched on first use and reused for later count and index calls on this instance.
		 */
		private MediaCodecInfo[] mediaCodecInfos;

		public MediaCodecListCompatV21(boolean secure) {
			this.codecKind = secure ? MediaCodecList.ALL_CODECS
					: MediaCodecList.REGULAR_CODECS;
		}

		@Override
		public int getCodecCount() {
			ensureMediaCodecInfosInitialized();
			return mediaCodecInfos.length;
		}

		@Override
		public MediaCodecInfo getCodecInfoAt(int index) {
			ensureMediaCodecInfosInitialized();
			// An index outside 0 to count minus one throws ArrayIndexOutOfBoundsException.
			return mediaCodecInfos[index];
		}

		@Override
		public boolean secureDecodersExplicit() {
			return true;
		}

		private void ensureMediaCodecInfosInitialized() {
			if (mediaCodecInfos == null) {
				mediaCodecInfos = new MediaCodecList(codecKind).getCodecInfos();
			}
		}

	}

	/**
	 * Delegates to the static MediaCodecList accessors, which offer no choice of codec kind.
	 */
	private static final class MediaCodecListCompatV16 implements MediaCodecListCompat {

		@Override
		public int getCodecCount() {
			return MediaCodecList.getCodecCount();
		}

		@Override
		public MediaCodecInfo getCodecInfoAt(int index) {
			return MediaCodecList.getCodecInfoAt(index);
		}

		@Override
		public boolean secureDecodersExplicit() {
			return false;
		}

	}

	/**
	 * Abstraction for working with multiple types of {@link MediaCodecList}. The different
	 * implementations are versions of {@link MediaCodecListCompatV16} and {@link
	 * MediaCodecListCompatV21}.
	 */
	private interface MediaCodecListCompat {

		int getCodecCount();

		MediaCodecInfo getCodecInfoAt(int index);

		boolean secureDecodersExplicit();

	}

}
