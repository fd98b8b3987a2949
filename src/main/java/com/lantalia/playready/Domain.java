/*
 * Holds a domain's revision plus its service and account GUIDs, either parsed from a
 * "key=value;key=value" string or passed in directly.
 */
package com.lantalia.playready;

import android.util.Base64;
import android.util.Log;

public class Domain {

    public static final String TAG = "Domain";

    int mRevision;
    Guid mServiceId;
    Guid mAccountId;

    Domain(String license) {
        parse(license);
    }

    private void parse(String license) {
        // For example "revision=3;serviceId=<b64>;accountId=<b64>" sets all three fields. Items
        // without '=' and unknown keys are only logged, and a non-numeric revision throws
        // NumberFormatException out of the constructor.
        String[] strList = license.split(";");

        for (int i = 0; i < strList.length; i++) {
            String[] pair = strList[i].split("=");
            if (pair.length < 2) {
                Log.w(TAG, "license item " + pair[0] + " cannot be parsed.");
                continue;
            }
            String key = pair[0];
            String val = pair[1];

            if (key.equals("revision")) {
                mRevision = Integer.parseInt(val);
            } else if (key.equals("serviceId")) {
                // The decoded Base64 bytes become the Guid's raw stored byte layout.
                byte[] tmp = Base64.decode(val, Base64.DEFAULT);
                mServiceId = new Guid(tmp);
            } else if (key.equals("accountId")) {
                byte[] tmp = Base64.decode(val, Base64.DEFAULT);
                mAccountId = new Guid(tmp);
            } else {
                Log.w(TAG, "unknown key[" + key + "] val[" + val + "]");
            }
        }
    }

    public Guid getAccountId() {
        return mAccountId;
    }

    public Guid getServiceId() {
        return mServiceId;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("Domain(");
        // A revision of 0 counts as absent and is left out of the text.
        if (mRevision != 0) {
            sb.append("rev=" + mRevision);
        }
        if (mRevision != 0 && mServiceId != null) {
            sb.append(", ");
        }
        if (mServiceId != null) {
            sb.append("sid=" + mServiceId.toString());
        }
        if (mServiceId != null && mAccountId != null) {
            sb.append(", ");
        }
        if (mAccountId != null) {
            sb.append("aid=" + mAccountId.toString());
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * Leaves mRevision at 0, so toString prints only the GUIDs.
     */
    public Domain(Guid serviceId, Guid accountId) {
        mServiceId = serviceId;
        mAccountId = accountId;
    }
}
