package com.lantalia.mediaplayer.ttml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A metadata element. Agents keep their names and actor; any other metadata element keeps its
 * attributes only, its content is passed over.
 */
class Metadata extends XML {
	protected MetaDataType type;

	protected Metadata() {
		super();
	}

	/**
	 * The metadata element itself and the items of the TTML metadata vocabulary that may stand
	 * outside an agent.
	 */
	static boolean isMetaData(String tagName) {
		return tagName.equals("metadata") || tagName.equals("agent") || tagName.equals("title")
				|| tagName.equals("desc") || tagName.equals("copyright");
	}

	/**
	 * The parser must be on the start tag; it returns on the matching end tag.
	 */
	static Metadata parse(XmlPullParser parser) throws IOException, XmlPullParserException {
		if ("agent".equals(parser.getName())) {
			return Agent.parse(parser);
		}
		Metadata m = new Metadata();
		m.type = MetaDataType.METADATA;
		m.parseXML(parser);
		skipElement(parser);
		return m;
	}
}
