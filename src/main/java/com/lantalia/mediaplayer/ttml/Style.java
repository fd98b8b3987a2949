/*
 * Reads a style element from the parser's current tag: the base XML attributes, the plain style
 * attribute with null as its default, and the attributes in the TTML styling namespace. It never
 * calls next itself.
 */
package com.lantalia.mediaplayer.ttml;

import org.xmlpull.v1.XmlPullParser;

class Style extends XML
{
  protected String       style ;
  protected TTSAttribute ttsAttribute ;

  private Style(){ super() ; }

  static public Style parse( XmlPullParser parser )
  {
    Style style = new Style() ;

    style.parseStyle( parser ) ;

    return style ;
  }

  public String       getStyle(){ return style ; }
  public TTSAttribute getTtsAttribute(){ return ttsAttribute ; }

  public void parseStyle( XmlPullParser parser )
  {
    parseXML( parser ) ;

    style = Util.getAttributeValue( parser, "style", null ) ;

    ttsAttribute = (TTSAttribute) Util.getAttributeValues( parser, "http://www.w3.org/ns/ttml#styling" ) ;
  }
}
