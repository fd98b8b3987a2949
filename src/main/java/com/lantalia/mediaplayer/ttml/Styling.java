/*
 * Builds a styling section from an XmlPullParser positioned on its start tag, collecting style and
 * metadata children into two lazily created vectors. parse creates the instance and hands the
 * parser to parseStyling, which walks events until the end tag whose name matches the starting
 * element. Child parsing is delegated to Style.parse and Metadata.parse, which consume the parser
 * from the child's start tag.
 */
package com.lantalia.mediaplayer.ttml;

import java.io.IOException;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class Styling extends XML {
	
	protected Vector<Metadata> metadataTable;
	protected Vector<Style> styleTable;
	
	private Styling() {
	}

	public static Styling parse(XmlPullParser par) throws IOException, XmlPullParserException {
		Styling si = new Styling();
		si.parseStyling(par);
		return si;
	}
	
	private void parseStyling(XmlPullParser par) throws IOException, XmlPullParserException {
		// Captured before advancing, since the loop returns at the first END_TAG carrying this
		// name.
		String endt = par.getName();
		super.parseXML(par);
		int child = par.next();
		while (child != XmlPullParser.END_DOCUMENT) {
			switch (child) {
			case XmlPullParser.START_TAG: {
				String name = par.getName();
				if (name == null) {
					break;
				}
				// A metadata element only creates the table; its children reach the Metadata
				// branch on later events.
				if (name.equals("metadata")) {
					if (metadataTable == null) {
						metadataTable = new Vector<Metadata>();
					}
					
					break;
				}
				
				// Items parsed here are discarded unless a metadata element already created the
				// table.
				if (Metadata.isMetaData(name)) {
					Metadata m = Metadata.parse(par);
					if (metadataTable != null && m != null) {
						metadataTable.add(m);
					}
					
					break;
				}
				
				if (name.equals("style")) {
					if (styleTable == null) {
						styleTable = new Vector<Style>();
					}

					Style s = Style.parse(par);
					
					if (s != null && styleTable != null) {
						styleTable.add(s);
					}
					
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

	/**
	 * 
	 * @return all metadata items by document order
	 */
	public Vector<Metadata> getMetadataTable() {
		// Null when no metadata element was encountered.
		return metadataTable;
	}

	/**
	 * 
	 * @return all styles
	 */
	public Vector<Style> getStyleTable() {
		// Null when no style element was encountered.
		return styleTable;
	}
}
