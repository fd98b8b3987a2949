/*
 * Parses a license description made of "name=value" items separated by ';' into fields, either
 * from a string or from the first string in a parcel reply. Absent values stay null, or -1 for
 * numbers, and the getters return them as stored. The expiration date is the end date, unless the
 * legacy flag is set, in which case it is the earliest of the end date and the issue date plus
 * each relative restriction.
 */
package com.lantalia.playready;

import android.util.Base64;
import android.util.Log;

import com.lantalia.mediaplayer.ParcelWrapper;

import java.util.Date;

/**
 * A class that represents a license information.
 * <p>
 * getKeyId() and getKid() return a key ID parsed from the license.
 * </p>
 */
public class MediaLicense {
    public static final String TAG = "License";

    /**
     * False unless a "usable" item parses as true; isExpired reports the inverse.
     */
    private boolean mUsable;
    private Date mIssueDate = null;
    private Date mBeginDate = null;
    private Date mEndDate = null;
    /**
     * Relative restriction in seconds, or -1 when absent; the legacy expiration multiplies it by
     * 1000 to add it to the issue date in milliseconds.
     */
    private long mExpirationAfterUse = -1;
    private long mExpirationAfterStore = -1;
    /**
     * Stays -1 when the license has no "count" item; toString then omits it.
     */
    private int mCount = -1;
    private byte[] mKid = null;
    private boolean mLegacy = false;

    /**
     * A number that fails to parse throws NumberFormatException out of this constructor, because
     * parse catches nothing.
     */
    MediaLicense(String xml) {
        parse(xml);
    }

    /**
     * Each present value gives a candidate time, and the smallest wins; with issue-date 1000 s and
     * expiration-after-use 3600, t1 = 1000000 + 3600000 = 4600000 ms, which beats an end date of
     * 5000 s (5000000 ms).
     */
    private Date getExpirationDateLegacy() {
        long issue_date_ms = mIssueDate.getTime();

        long t1 = Long.MAX_VALUE;
        long t2 = Long.MAX_VALUE;
        long t3 = Long.MAX_VALUE;

        if (mExpirationAfterUse != -1) t1 = issue_date_ms + mExpirationAfterUse * 1000L;
        if (mExpirationAfterStore != -1) t2 = issue_date_ms + mExpirationAfterStore * 1000L;
        if (mEndDate != null) t3 = mEndDate.getTime();

        long result = Math.min(Math.min(t1, t2), t3);
        // No restriction and no end date were given, so there is no expiration.
        if (result == Long.MAX_VALUE) return null;

        return new Date(result);
    }

    private void parse(String data) {
        // items are "name=value" pairs separated by ';'
        String[] items = data.split(";");
        for (int i = 0; i < items.length; i++) {
            // Only the text between the first and second '=' becomes the value; any text after a
            // second '=' is not used.
            String[] tokens = items[i].split("=");
            if (tokens.length >= 2) {
                String name = tokens[0];
                String value = tokens[1];
                if (name.equals("usable")) {
                    // Boolean.parseBoolean gives true only for "true" in any letter case; any
                    // other text gives false.
                    mUsable = Boolean.parseBoolean(value);
                } else if (name.equals("legacy")) {
                    mLegacy = Boolean.parseBoolean(value);
                } else if (name.equals("issue-date")) {
                    // dates are represented by number(unix time in seconds) not string.
                    mIssueDate = new Date(Long.parseLong(value) * 1000);
                } else if (name.equals("expiration-begin")) {
                    // dates are represented by number(unix time in seconds) not string.
                    mBeginDate = new Date(Long.parseLong(value) * 1000);
                } else if (name.equals("expiration-end")) {
                    // dates are represented by number(unix time in seconds) not string.
                    mEndDate = new Date(Long.parseLong(value) * 1000);
                } else if (name.equals("expiration-after-use")) {
                    // Unlike the dates, this is read with Integer.parseInt, so a value outside the
                    // int range throws.
                    mExpirationAfterUse = Integer.parseInt(value);
                } else if (name.equals("expiration-after-store")) {
                    // the value is not taken over; mExpirationAfterStore stays unset.
                } else if (name.equals("count")) {
                    mCount = Integer.parseInt(value);
                } else if (name.equals("kid")) {
                    mKid = Base64.decode(value, 0);
                } else {
                    // not interested in others.
                }
            } else {
                // An item with no '=' or an empty value, including an empty item from ";;", is
                // only logged and skipped.
                Log.w(TAG, "license item " + tokens[0] + " cannot be parsed.");
            }
        }
    }

    public long getAfterStoreRestriction() {
        return mExpirationAfterStore;
    }

    public long getAfterUseRestriction() {
        return mExpirationAfterUse;
    }

    public int getCount() {
        return mCount;
    }

    public Date getEndDate() {
        return mEndDate;
    }

    public Date getExpirationDate() {
        // legacy licenses derive the expiration from the issue date and the restrictions
        if (mLegacy) {
            return getExpirationDateLegacy();
        }
        return mEndDate;
    }

    public Date getIssueDate() {
        return mIssueDate;
    }

    public byte[] getKeyId() {
        return mKid;
    }

    @Deprecated
    public byte[] getKid() {
        return mKid;
    }

    public Date getStartDate() {
        return mBeginDate;
    }

    @Deprecated
    public boolean isExpired() {
        return !mUsable;
    }

    public boolean isUsable() {
        return mUsable;
    }

    @Override
    public String toString() {
        String s = "License(";

        if (mKid != null) {
            s += "KeyId=" + Base64.encodeToString(mKid, Base64.NO_WRAP);
        } else {
            s += "KeyId=null";
        }

        if (mIssueDate != null) {
            s += ", IssueDate=" + mIssueDate.toString();
        }

        if (mBeginDate != null) {
            s += ", StartDate=" + mBeginDate.toString();
        }

        if (mEndDate != null) {
            s += ", EndDate=" + mEndDate.toString();
        }

        if (mCount != -1) {
            s += ", Count=" + mCount;
        }

        // Legacy licenses fold this restriction into the expiration date, so it is printed only
        // for non-legacy ones.
        if (!mLegacy && mExpirationAfterUse != -1) {
            s += ", ExpirationAfterFirstUse=" + mExpirationAfterUse + "(hours)";
        }

        s += ")";

        return s;
    }

    public MediaLicense(ParcelWrapper reply) {
        // Rewinds the parcel so readString starts at its first value, whatever was read before.
        reply.setDataPosition(0);
        String xml = reply.readString();
        parse(xml);
    }
}
