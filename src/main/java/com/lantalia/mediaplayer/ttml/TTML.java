/*
 * Parses the root element of a TTML document from an XmlPullParser. parse constructs the instance
 * and runs parseTTML, which reads the styling-namespace extent and the TTML-namespace attributes
 * from the start tag, then walks events, handing head and body children to their own parsers,
 * until the matching end tag.
 */
package com.lantalia.mediaplayer.ttml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TTML extends XML {
	
	protected String extent;
	
	private Head head;
	private Body body;
	protected TTAttribute ttAttribute;

	private TTML() {
		// Set before parsing; parseXML receives the parser afterwards.
		space = Space.DEFAULT;
	}
	
	public static TTML parse(XmlPullParser par) throws IOException, XmlPullParserException {
		TTML sv = new TTML();
		sv.parseTTML(par);
		return sv;
	}
	
	private void parseTTML(XmlPullParser par) throws IOException, XmlPullParserException {
		String endt = par.getName();
		super.parseXML(par);
		
		extent = Util.getAttributeValue(par, "extent", "http://www.w3.org/ns/ttml#styling");
		
		// Util returns a TTAttribute for this namespace, or null when the tag has no attribute in
		// it.
		ttAttribute = (TTAttribute) Util.getAttributeValues(par, "http://www.w3.org/ns/ttml");
		
		int child = par.next();
		while (child != XmlPullParser.END_DOCUMENT) {
			switch (child) {
			case XmlPullParser.START_TAG: {
				String name = par.getName();
				if (name == null) {
					break;
				}
				if (name.equals("head")) {
					// A repeated head or body replaces the earlier one.
					head = Head.parse(par);
					break;
				}
				
				if (name.equals("body")) {
					body = Body.parse(par);
					break;
				}
			}
			break;
			
			case XmlPullParser.END_TAG: {
				String name = par.getName();
				if (name != null && name.equals(endt)) {
					return;
				}
			}
			break;
			}
			
			child = par.next();
		}
	}
	
	public Body getBody() {
		return body;
	}
	
	public String getExtent() {
		return extent;
	}
	
	public Head getHead() {
		return head;
	}
	
	public TTAttribute getTtAttribute() {
		return ttAttribute;
	}
}
