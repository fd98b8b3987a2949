package com.lantalia.mediaplayer.ttml;

import java.io.IOException;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Block-level element: a div holding further blocks, or a p holding text.
 */
abstract class Block extends ExtraXML {
	enum BlockType {
		DIV, P
	}

	protected BlockType blockType;
	protected TTMAttribute ttmAttribute;
	protected Vector<Metadata> metadataTable;
	protected Vector<Animation> animationTable;

	static boolean isBlock(String tagName) {
		return tagName.equals("div") || tagName.equals("p");
	}

	/**
	 * The parser must be on a div or p start tag; it returns on the matching end tag.
	 */
	static Block parse(XmlPullParser parser) throws IOException, XmlPullParserException {
		if ("div".equals(parser.getName())) {
			return new Div(parser);
		}
		return new P(parser);
	}
}
