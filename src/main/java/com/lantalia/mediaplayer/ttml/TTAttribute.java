package com.lantalia.mediaplayer.ttml;

/**
 * Attributes of one element in the http://www.w3.org/ns/ttml namespace.
 */
class TTAttribute extends AttributeTable {
}
