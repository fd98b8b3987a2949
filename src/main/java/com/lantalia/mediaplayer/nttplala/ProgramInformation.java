/*
 * Immutable pair of a language and a title, copied from one MPD program information entry by Mpd.
 */
package com.lantalia.mediaplayer.nttplala;

public class ProgramInformation {
    private String mLang;
    private String mTitle;

    public ProgramInformation(String lang, String title) {
        mLang = lang;
        mTitle = title;
    }

    public String getLang() {
        return mLang;
    }

    public String getTitle() {
        return mTitle;
    }

}
