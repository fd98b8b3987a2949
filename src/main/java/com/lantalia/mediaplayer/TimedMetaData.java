package com.lantalia.mediaplayer;

/**
 * Timed metadata (for example ID3 or emsg payloads) delivered by the native player.
 */
public class TimedMetaData {
	private final long mTimestamp;
	private final byte[] mMetaData;

	private TimedMetaData(long timestamp, byte[] metaData) {
		mTimestamp = timestamp;
		mMetaData = metaData;
	}

	/**
	 * Native payload: timestamp in microseconds (long), byte count (int), then the bytes.
	 */
	static TimedMetaData createTimedMetaDataFromParcel(ParcelWrapper parcel) {
		long timestamp = parcel.readLong();
		byte[] data = new byte[parcel.readInt()];
		parcel.readByteArray(data);
		return new TimedMetaData(timestamp, data);
	}

	public long getTimestamp() {
		return mTimestamp;
	}

	public byte[] getMetaData() {
		return mMetaData;
	}
}
