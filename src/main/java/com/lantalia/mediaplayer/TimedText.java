package com.lantalia.mediaplayer;

/**
 * A subtitle text to show now, from an external or internal timed text track or from the native
 * player.
 */
public class TimedText {
	private final int mStartTime;
	private final String mText;

	/**
	 * Text picked by the player for the current position; its start time is not known (-1).
	 */
	public TimedText(String text) {
		mStartTime = -1;
		mText = text;
	}

	/**
	 * Native payload: start time in ms (int), then the text (string).
	 */
	public TimedText(ParcelWrapper parcel) {
		mStartTime = parcel.readInt();
		mText = parcel.readString();
	}

	public int getStartTime() {
		return mStartTime;
	}

	public String getText() {
		return mText;
	}
}
