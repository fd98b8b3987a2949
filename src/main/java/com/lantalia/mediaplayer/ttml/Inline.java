/*
 * Base for inline content, covering only span and br, the same two names isInline accepts. parse
 * picks the subclass from the parser's current tag name and returns null for any other tag. The
 * shared constructor stores the attributes found in the TTML metadata namespace.
 */
package com.lantalia.mediaplayer.ttml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

abstract class Inline extends ExtraXML
{
  static public boolean isInline( String name )
  {
    return name.equals( "span" ) || name.equals( "br" ) ;
  }

  static public Inline parse( XmlPullParser parser ) throws IOException, XmlPullParserException
  {
    String tagName = parser.getName() ;

    if ( tagName != null )
    {
      if      ( tagName.equals( "span" ) ) { return new Span( parser ) ; }
      else if ( tagName.equals( "br"   ) ) { return new Br( parser ) ;   }
    }

    return null ;
  }

  protected TTMAttribute ttmAttribute ; // metadata

  protected Inline( XmlPullParser parser )
  {
    super() ;

    ttmAttribute = (TTMAttribute) Util.getAttributeValues( parser, "http://www.w3.org/ns/ttml#metadata" ) ;
  }

  public abstract String  getText() ;

  public        TTMAttribute getTtmAttribute(){ return ttmAttribute ; }
}
