/*
 * Holds one adaptation set's MIME type, language and representations in the player's own types.
 * They are built either empty through the public constructor and filled with addRepresentation(),
 * or copied from an MPDParser.AdaptationSet.
 */
package com.lantalia.mediaplayer.nttplala;

import com.lantalia.mediaplayer.dash.MPDParser;

import java.util.ArrayList;
import java.util.List;

public class AdaptationSet {

    private String mMimeType;
    private String mLanguage;
    private List<Representation> mRepresentationList;

    public AdaptationSet() {
        mMimeType = null;
        mLanguage = null;
        mRepresentationList = new ArrayList<Representation>();
    }
    
    public void addRepresentation(int nHeight, String strCodecs, String strBandwidth) {
        mRepresentationList.add(new Representation(nHeight, strCodecs, strBandwidth));
    }
    
    /**
     * @return the mLanguage
     */
    public String getLang() {
        return mLanguage;
    }

    public String getMimeType() {
        return mMimeType;
    }

    /**
     * @return the mRepresentationList
     */
    public List<Representation> getRepresentationList() {
        // Returns the internal list itself, so changes made by callers change this object.
        return mRepresentationList;
    }

    /**
     * Each parser representation becomes one Representation in the same order; a null
     * representation list leaves this list empty rather than null.
     */
    protected AdaptationSet(MPDParser.AdaptationSet adaptationSet) {
        mMimeType = adaptationSet.mime;
        mLanguage = adaptationSet.language;
        mRepresentationList = new ArrayList<Representation>();

        if (adaptationSet.representations != null) {
            for (int i = 0; i < adaptationSet.representations.size(); ++i) {
                MPDParser.Representation representation = adaptationSet.representations.get(i);
                mRepresentationList.add(new Representation(representation));
            }            
        }

    }

}
