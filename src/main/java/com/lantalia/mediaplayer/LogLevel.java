package com.lantalia.mediaplayer;

/**
 * Enumerator class for defining log level.
 *
 */

public enum LogLevel {

    /**
     * Values 2 to 7 equal the android.util.Log priorities. The letters are the logcat filter
     * letters that Logger.dump appends after "*:".
     */
    VERBOSE(2, "V"),
    DEBUG(3, "D"),
    INFO(4, "I"),
    WARN(5, "W"),
    ERROR(6, "E"),
    FATAL(7, "F"),
    SILENT(8, "S");

    private int mValue;
    private String mShortName;

    LogLevel(int aValue, String aShortName) {
        mValue = aValue;
        mShortName = aShortName;
    }

    /**
     * Return short name of this log level.
     *
     * @return short name of this log level.
     */

    public String getShortName() {
        return mShortName;
    }

    /**
     * Return integer value of this log level, matching the
     * {@link android.util.Log} priorities from {@link android.util.Log#VERBOSE}
     * to {@link android.util.Log#ASSERT}, and 8 for {@link #SILENT}.
     *
     * @return corresponding integer value of this log level.
     */


    int getValue() {
        return mValue;
    }

    /**
     * An unknown value falls back to DEBUG, never null.
     */
    public static LogLevel fromValue(int aValue) {
        for (LogLevel ll : values()) {
            if (ll.getValue() == aValue) {
                return ll;
            }
        }
        return DEBUG;
    }

    /**
     * Matching is case-sensitive. A null or unknown name returns DEBUG.
     */
    public static LogLevel fromShortName(String aName) {
        for (LogLevel ll : values()) {
            if (ll.getShortName().equals(aName)) {
                return ll;
            }
        }
        return DEBUG;
    }
}
