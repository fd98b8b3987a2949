/*
 * Converts the result of MPDParser into a simpler presentation model: a duration in milliseconds,
 * a static or dynamic type, Period objects and ProgramInformation entries. create() is the only
 * entry point. It builds the parser from a ParcelWrapper and hands it to the private constructor,
 * which walks the parser's periods and program information once. Lists returned by getters are
 * never null; they are empty when the parser supplies none.
 */
package com.lantalia.mediaplayer.nttplala;

import com.lantalia.mediaplayer.ParcelWrapper;
import com.lantalia.mediaplayer.dash.MPDParser;

import java.util.ArrayList;
import java.util.List;

public class Mpd {

    private static final String TAG = "Mpd";
    
    public enum Type {
        STATIC, DYNAMIC
    }
    
    private int mMediaPresentationDuration;
    private Type mType;
    private List<Period> mPeriodList;
    List<ProgramInformation> mProgramInformationList;

    /**
     * Durations from the parser are in microseconds and are converted to milliseconds by integer
     * division, e.g. 7,200,000,000 µs becomes 7,200,000 ms and 1,500 µs becomes 1 ms.
     */
    private Mpd(MPDParser parser) {
        // negative durations are passed through unchanged
        if (parser.getDurationUs() < 0) {
            mMediaPresentationDuration = (int)parser.getDurationUs();
        } else {
            mMediaPresentationDuration = (int)(parser.getDurationUs() / 1000);
        }
        
        if (parser.isDynamic()) {
            mType = Type.DYNAMIC;
        } else {
            mType = Type.STATIC;
        }
        
        mPeriodList = new ArrayList<Period>();
        List<MPDParser.Period> periodList = parser.getPeriodList();
        if (periodList != null) {
            for (int i = 0; i < periodList.size(); ++i) {
                mPeriodList.add(new Period(periodList.get(i)));
            }
        }

        // Only language and title are carried over from each program information entry.
        mProgramInformationList = new ArrayList<ProgramInformation>();
        List<MPDParser.ProgramInformation> pi = parser.getProgramInformation();
        if (pi != null) {
            for (int i = 0; i < pi.size(); ++i) {
                mProgramInformationList.add(new ProgramInformation(pi.get(i).language, pi.get(i).title));
            }
        }
    }

    /**
     * Returns null both when MPDParser.create gives null and when anything in parsing or
     * conversion throws; the exception is only printed.
     */
    public static Mpd create(ParcelWrapper wrapper) {
        Mpd mpd = null;
        try {
            MPDParser parser = MPDParser.create(wrapper);

            if (parser == null) {
                return null;
            }
            mpd = new Mpd(parser);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mpd;
    }

    public int getMediaPresentationDuration() {
        return mMediaPresentationDuration;
    }
    
    public List<Period> getPeriodList() {
        return mPeriodList;
    }
    
    public List<ProgramInformation> getProgramInformationList() {
        return mProgramInformationList;
    }
    
    public Type getType() {
        return mType;
    }
    
}
