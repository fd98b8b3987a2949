/*
 * Reads a TTML body element into a Body: its timing, style and region, its metadata-namespace
 * attributes, and then its metadata, animation and block children in document order. Each child
 * table stays null until its first item arrives. Any other child is passed over whole. TTMLParser
 * times its cues from blockTable.
 */
package com.lantalia.mediaplayer.ttml;

import java.io.IOException;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Body element: its timing and the blocks (div) it holds, in document order.
 */
class Body extends ExtraXML {
	protected TTMAttribute ttmAttribute;
	protected Vector<Metadata> metadataTable;
	protected Vector<Animation> animationTable;
	protected Vector<Block> blockTable;

	private Body() {
	}

	/**
	 * The parser must be on the body start tag; it returns on the body end tag.
	 */
	static Body parse(XmlPullParser parser) throws IOException, XmlPullParserException {
		Body body = new Body();
		// The name is kept because parsing the children moves the parser. The loop ends at the
		// first end tag with this name that it sees itself.
		String name = parser.getName();
		body.parseExtraXML(parser);
		body.ttmAttribute = (TTMAttribute) Util.getAttributeValues(parser, "http://www.w3.org/ns/ttml#metadata");
		int event;
		while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
			if (event == XmlPullParser.START_TAG) {
				String tag = parser.getName();
				if (Metadata.isMetaData(tag)) {
					if (body.metadataTable == null) {
						body.metadataTable = new Vector<Metadata>();
					}
					body.metadataTable.add(Metadata.parse(parser));
				} else if (Animation.isAnimation(tag)) {
					if (body.animationTable == null) {
						body.animationTable = new Vector<Animation>();
					}
					body.animationTable.add(Animation.parse(parser));
				} else if (Block.isBlock(tag)) {
					if (body.blockTable == null) {
						body.blockTable = new Vector<Block>();
					}
					body.blockTable.add(Block.parse(parser));
				} else {
					// Unknown elements are skipped together with everything inside them, so their
					// text never reaches a cue.
					skipElement(parser);
				}
			} else if (event == XmlPullParser.END_TAG && name.equals(parser.getName())) {
				return body;
			}
		}
		// Reached only when the document ends before the body end tag, in which case the part read
		// so far is returned.
		return body;
	}
}
