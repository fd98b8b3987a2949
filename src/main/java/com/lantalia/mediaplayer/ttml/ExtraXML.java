package com.lantalia.mediaplayer.ttml;

import org.xmlpull.v1.XmlPullParser;

/**
 * Element that may also carry timing (begin, end, dur) and the style and region references.
 * Times are kept as written and resolved by TTMLParser.
 */
class ExtraXML extends XML {
	protected String begin;
	protected String end;
	protected String dur;
	protected String style;
	protected String region;

	protected ExtraXML() {
	}

	protected void parseExtraXML(XmlPullParser parser) {
		parseXML(parser);
		begin = Util.getAttributeValue(parser, "begin");
		end = Util.getAttributeValue(parser, "end");
		dur = Util.getAttributeValue(parser, "dur");
		style = Util.getAttributeValue(parser, "style");
		region = Util.getAttributeValue(parser, "region");
	}
}
