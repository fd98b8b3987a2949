package com.lantalia.mediaplayer.nttplala;

import com.lantalia.mediaplayer.dash.MPDParser;

/**
 * One representation of an adaptation set: its height, codecs and bandwidth as written in the
 * manifest.
 */
public class Representation {
    private final int mHeight;
    private final String mCodecs;
    private final String mBandwidth;

    public Representation(int height, String codecs, String bandwidth) {
        mHeight = height;
        mCodecs = codecs;
        mBandwidth = bandwidth;
    }

    protected Representation(MPDParser.Representation representation) {
        this(representation.height, representation.codecs, representation.bandwidth);
    }

    public int getHeight() {
        return mHeight;
    }

    public String getCodecs() {
        return mCodecs;
    }

    public String getBandwidth() {
        return mBandwidth;
    }
}
