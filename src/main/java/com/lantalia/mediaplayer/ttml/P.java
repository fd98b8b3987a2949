package com.lantalia.mediaplayer.ttml;

import java.io.IOException;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Paragraph: one subtitle cue. Its content is text and inline elements (span, br) in document
 * order.
 */
class P extends Block {
	/** PCDATA and Inline items. */
	protected Vector<Object> content = new Vector<Object>();

	/**
	 * The parser must be on the p start tag; it returns on the p end tag.
	 */
	P(XmlPullParser parser) throws IOException, XmlPullParserException {
		blockType = BlockType.P;
		String name = parser.getName();
		parseExtraXML(parser);
		ttmAttribute = (TTMAttribute) Util.getAttributeValues(parser, "http://www.w3.org/ns/ttml#metadata");
		int event;
		while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
			if (event == XmlPullParser.TEXT) {
				content.add(new PCDATA(parser.getText()));
			} else if (event == XmlPullParser.START_TAG) {
				String tag = parser.getName();
				if (Inline.isInline(tag)) {
					content.add(Inline.parse(parser));
				} else if (Metadata.isMetaData(tag)) {
					if (metadataTable == null) {
						metadataTable = new Vector<Metadata>();
					}
					metadataTable.add(Metadata.parse(parser));
				} else if (Animation.isAnimation(tag)) {
					if (animationTable == null) {
						animationTable = new Vector<Animation>();
					}
					animationTable.add(Animation.parse(parser));
				} else {
					skipElement(parser);
				}
			} else if (event == XmlPullParser.END_TAG && name.equals(parser.getName())) {
				return;
			}
		}
	}

	/**
	 * Text of the content as read; line breaks are "<br>".
	 */
	public String getText() {
		return textOf(content);
	}

	static String textOf(Vector<Object> content) {
		StringBuilder text = new StringBuilder();
		for (Object item : content) {
			text.append(item instanceof PCDATA ? ((PCDATA) item).getText() : ((Inline) item).getText());
		}
		return text.toString();
	}
}
