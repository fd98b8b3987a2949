package com.lantalia.mediaplayer.ttml;

import java.io.IOException;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Span inline: text and nested inlines, in document order.
 */
class Span extends Inline {
	protected Vector<Object> content = new Vector<Object>();

	/**
	 * The parser must be on the span start tag; it returns on the span end tag.
	 */
	Span(XmlPullParser parser) throws IOException, XmlPullParserException {
		super(parser);
		String name = parser.getName();
		parseExtraXML(parser);
		int event;
		while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
			if (event == XmlPullParser.TEXT) {
				content.add(new PCDATA(parser.getText()));
			} else if (event == XmlPullParser.START_TAG) {
				if (Inline.isInline(parser.getName())) {
					content.add(Inline.parse(parser));
				} else {
					skipElement(parser);
				}
			} else if (event == XmlPullParser.END_TAG && name.equals(parser.getName())) {
				return;
			}
		}
	}

	@Override
	public String getText() {
		return P.textOf(content);
	}
}
