/*
 * Parses a feature-listing element into two lists, one of metadata entries and one of feature
 * entries, each created only when its first matching child appears. The static parse builds an
 * empty instance and runs parseFeatures from the opening tag. Recognised child start tags go to
 * Metadata.parse or Feature.parse, and reading stops at the end tag matching the opening name.
 */
package com.lantalia.mediaplayer.ttml;

import java.io.IOException;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class Features extends XML
{
  protected Vector<Feature>  featureTable  ;
  protected Vector<Metadata> metadataTable ;

  private Features(){ super() ; }

  static public Features parse( XmlPullParser parser ) throws IOException, XmlPullParserException
  {
    Features features = new Features() ;

    features.parseFeatures( parser ) ;

    return features ;
  }

  public Vector<Feature> getFeatureTable(){ return featureTable ; }
  public Vector<Metadata> getMetadataTable(){ return metadataTable ; }

  public void parseFeatures( XmlPullParser parser ) throws IOException, XmlPullParserException
  {
    // Read before any call to next, so this must run while the parser sits on the opening tag;
    // this name is what ends the loop.
    String name = parser.getName() ;

    parseXML( parser ) ;

    int type ;

    while( ( type = parser.next() ) != XmlPullParser.END_DOCUMENT )
    {
      switch ( type )
      {
        case XmlPullParser.START_TAG :

          String tagName = parser.getName() ;

          if ( tagName != null )
          {
            if ( Metadata.isMetaData( tagName ) )
            {
              if ( metadataTable == null )
                metadataTable = new Vector<Metadata>() ;

              Metadata metadata = Metadata.parse( parser ) ;

              metadataTable.add( metadata ) ;
            }
            else if ( tagName.equals( "feature" ) )
            {
              if ( featureTable == null )
                featureTable = new Vector<Feature>() ;

              Feature feature = Feature.parse( parser ) ;

              // Null results from Feature.parse are not stored; if no child matches, a getter
              // returns null rather than an empty list.
              if ( feature != null && featureTable != null )
                featureTable.add( feature ) ;
            }
          }

          break ;

        case XmlPullParser.END_TAG :

          String endTagName = parser.getName() ;

          if ( endTagName != null && endTagName.equals( name ) )
            return ;

          break ;
      }
    }
  }

}
