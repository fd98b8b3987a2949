package com.lantalia.mediaplayer.ttml;

/**
 * xml:space: DEFAULT collapses white space in text, PRESERVE keeps it.
 */
enum Space {
	DEFAULT, PRESERVE
}
