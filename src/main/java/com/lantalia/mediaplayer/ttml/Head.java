package com.lantalia.mediaplayer.ttml;

import java.io.IOException;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Head element: metadata, styling and layout. Each stays null when absent.
 */
class Head extends XML {
	protected Vector<Metadata> metadataTable;
	protected Styling styling;
	protected Layout layout;

	private Head() {
	}

	/**
	 * The parser must be on the head start tag; it returns on the head end tag.
	 */
	static Head parse(XmlPullParser parser) throws IOException, XmlPullParserException {
		Head head = new Head();
		String name = parser.getName();
		head.parseXML(parser);
		int event;
		while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
			if (event == XmlPullParser.START_TAG) {
				String tag = parser.getName();
				if (tag.equals("styling")) {
					head.styling = Styling.parse(parser);
				} else if (tag.equals("layout")) {
					head.layout = Layout.parse(parser);
				} else if (Metadata.isMetaData(tag)) {
					if (head.metadataTable == null) {
						head.metadataTable = new Vector<Metadata>();
					}
					head.metadataTable.add(Metadata.parse(parser));
				} else {
					skipElement(parser);
				}
			} else if (event == XmlPullParser.END_TAG && name.equals(parser.getName())) {
				return head;
			}
		}
		return head;
	}
}
