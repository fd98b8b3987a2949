/*
 * Kinds of metadata element; Metadata.parse marks every non-agent element METADATA.
 */
package com.lantalia.mediaplayer.ttml;

enum MetaDataType {
	METADATA, AGENT, NAME, ACTOR
}
