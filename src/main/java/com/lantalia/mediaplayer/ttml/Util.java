/*
 * Attribute lookup helpers over the parser's current start tag. getAttributeValues gathers all
 * attributes of one known namespace into a table type chosen by that namespace, while
 * getAttributeValue returns a single value matched by local name, namespace, or both.
 */
package com.lantalia.mediaplayer.ttml;

import org.xmlpull.v1.XmlPullParser;

class Util {
	
	static String getAttributeValue(XmlPullParser par, String name) {
		return getAttributeValue(par, name, null);
	}
	
	static AttributeTable getAttributeValues(XmlPullParser par, String namespace) {
		if (namespace == null) {
			return null;
		}
		
		int len = par.getAttributeCount();
		AttributeTable at = null;
		
		if (namespace.equals("http://www.w3.org/ns/ttml")) {
			at = new TTAttribute();
		}
		
		if (namespace.equals("http://www.w3.org/ns/ttml#metadata")) {
			at = new TTMAttribute();
		} else if (namespace.equals("http://www.w3.org/ns/ttml#styling")){
			at = new TTSAttribute();
		}
		
		// Any namespace other than the three recognised ones yields null.
		if (at == null) {
			return null;
		}
		
		for (int i = 0; i < len; ++i) {
			String lname = par.getAttributeName(i);
			String lspace = par.getAttributeNamespace(i);
			
			if (lspace.equals(namespace)) {
				at.add(lname, par.getAttributeValue(i));
			}
		}
		
		// An empty table becomes null, so callers test for null rather than size.
		return (at.size() != 0) ? at : null;
	}
	
	static String getAttributeValue(XmlPullParser par, String name, String namespace) {
		int len = par.getAttributeCount();
		
		for (int i=0; i < len; ++i) {
			String lname = par.getAttributeName(i);
			String lspace = par.getAttributeNamespace(i);
			
			
			// With no name, the first attribute in the namespace wins; with both null, nothing
			// matches.
			if (name == null) {
				if (namespace == null) {
					return null;
				}
				
				if (lspace != null && lspace.equals(namespace)) {
					return par.getAttributeValue(i);
				}
			} else {
				if (lname != null && lname.equals(name)) {
					// An unqualified request, or an attribute whose namespace is null, matches on
					// name alone, so the first same-named attribute is returned.
					if (namespace == null || lspace == null) {
						return par.getAttributeValue(i);
					}
					
					if (lspace.equals(namespace)) {
						return par.getAttributeValue(i);
					}
				}
			}
		}
		
		return null;
	}

}
