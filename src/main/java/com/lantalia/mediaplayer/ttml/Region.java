package com.lantalia.mediaplayer.ttml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Region of the layout: its id, timing, style reference and styling attributes.
 */
class Region extends ExtraXML {
	protected TTSAttribute ttsAttribute;

	private Region() {
	}

	/**
	 * The parser must be on the region start tag; it returns on the region end tag.
	 */
	static Region parse(XmlPullParser parser) throws IOException, XmlPullParserException {
		Region region = new Region();
		region.parseExtraXML(parser);
		region.ttsAttribute = (TTSAttribute) Util.getAttributeValues(parser, "http://www.w3.org/ns/ttml#styling");
		skipElement(parser);
		return region;
	}
}
