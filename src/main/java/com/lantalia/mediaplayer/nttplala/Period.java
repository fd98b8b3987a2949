/*
 * Splits a parsed DASH period's adaptation sets into separate audio and video lists of
 * AdaptationSet, and drops sets of any other track type. It also keeps the period duration,
 * converted from microseconds to milliseconds with integer division. A null adaptation set list
 * gives two empty lists.
 */
package com.lantalia.mediaplayer.nttplala;

import com.lantalia.mediaplayer.dash.MPDParser;

import java.util.ArrayList;
import java.util.List;

public class Period {
    
    private int mDuration;
    private List<AdaptationSet> mVideoAdaptationSets;
    private List<AdaptationSet> mAudioAdaptationSets;


    protected Period(MPDParser.Period period) {
        mVideoAdaptationSets = new ArrayList<AdaptationSet>();
        mAudioAdaptationSets = new ArrayList<AdaptationSet>();

        if (period.adaptationSets != null) {
            for (int i = 0; i < period.adaptationSets.size(); ++i) {
                MPDParser.AdaptationSet adaptationSet = period.adaptationSets.get(i);
                MPDParser.TrackType type = adaptationSet.type;
                if (MPDParser.TrackType.AUDIO == type) {
                    mAudioAdaptationSets.add(new AdaptationSet(adaptationSet));
                } else if (MPDParser.TrackType.VIDEO == type) {
                    mVideoAdaptationSets.add(new AdaptationSet(adaptationSet));
                }
            }
        }

        // negative durations are passed through unchanged
        if (period.durationUs < 0) {
            // With this conversion, a duration of 3,000,000 µs becomes 3000 ms.
            mDuration = (int)period.durationUs;
        } else {
            mDuration = (int)(period.durationUs / 1000);
        }
    }

    public List<AdaptationSet> getAudioAdaptationSetList() {
        return mAudioAdaptationSets;
    }

    public int getDuration() {
        return mDuration;
    }

    public List<AdaptationSet> getVideoAdaptationSetList() {
        return mVideoAdaptationSets;
    }

}
