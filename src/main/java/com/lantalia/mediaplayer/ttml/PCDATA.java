package com.lantalia.mediaplayer.ttml;

/**
 * Character data of an element, as read.
 */
class PCDATA {
	private final String text;

	PCDATA(String text) {
		this.text = text;
	}

	String getText() {
		return text;
	}
}
