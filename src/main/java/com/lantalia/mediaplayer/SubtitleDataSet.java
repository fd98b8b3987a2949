package com.lantalia.mediaplayer;

/**
 * One subtitle cue: its text, shown from the start time up to (not including) the end time, in
 * milliseconds.
 */
public class SubtitleDataSet {
	private final int mStartTimeMs;
	private final int mEndTimeMs;
	private String mText;

	public SubtitleDataSet(int startTimeMs, int endTimeMs, String text) {
		mStartTimeMs = startTimeMs;
		mEndTimeMs = endTimeMs;
		mText = text;
	}

	public int getStartTimeMs() {
		return mStartTimeMs;
	}

	public int getEndTimeMs() {
		return mEndTimeMs;
	}

	public String getText() {
		return mText;
	}

	public void setText(String text) {
		mText = text;
	}
}
