package com.lantalia.mediaplayer.ttml;

import org.xmlpull.v1.XmlPullParser;

/**
 * Base of every parsed element: the attributes of the XML namespace (xml:id, xml:lang,
 * xml:space) of its start tag.
 */
class XML {
	static final String XML_NAMESPACE = "http://www.w3.org/XML/1998/namespace";

	protected String id;
	protected String lang;
	/** Null when the element has no xml:space attribute, so the parent's value applies. */
	protected Space space;

	protected XML() {
	}

	/**
	 * Reads the attributes only; the parser must be on the start tag and is not moved.
	 */
	protected void parseXML(XmlPullParser parser) {
		id = Util.getAttributeValue(parser, "id", XML_NAMESPACE);
		lang = Util.getAttributeValue(parser, "lang", XML_NAMESPACE);
		String s = Util.getAttributeValue(parser, "space", XML_NAMESPACE);
		if (s != null) {
			space = s.equals("preserve") ? Space.PRESERVE : Space.DEFAULT;
		}
	}

	/**
	 * Moves the parser from a start tag to its matching end tag, passing over nested elements.
	 */
	static void skipElement(XmlPullParser parser) throws java.io.IOException, org.xmlpull.v1.XmlPullParserException {
		int depth = 1;
		while (depth > 0) {
			int event = parser.next();
			if (event == XmlPullParser.START_TAG) {
				depth++;
			} else if (event == XmlPullParser.END_TAG) {
				depth--;
			} else if (event == XmlPullParser.END_DOCUMENT) {
				return;
			}
		}
	}
}
