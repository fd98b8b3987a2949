/*
 * Static helpers for the package: detecting a TV UI mode, scanning the process list for a running
 * gdbserver, copying parcels by marshalling them to bytes and back, and making sure an HTTP header
 * block carries a User-Agent line. The methods keep no state of their own. The header helpers work
 * on text whose lines end in CRLF.
 */
package com.lantalia.mediaplayer;

import android.app.UiModeManager;
import android.content.Context;
import android.os.Parcel;
import android.text.TextUtils;

import com.lantalia.playready.Agent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;

class Util {
    private static String TAG = "DICE_COMMON";

    /**
     * Returns false when the UI mode service is unavailable, so callers get a plain boolean and
     * need no null check.
     */
    static boolean isTvUiMode(Context context) {
        UiModeManager uiModeManager =
                (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        return uiModeManager != null && uiModeManager.getCurrentModeType()
                == android.content.res.Configuration.UI_MODE_TYPE_TELEVISION;
    }

    /**
     * Runs ps and reads its output line by line, lowercasing each line so the gdbserver match
     * ignores case. Any exception ends the scan and returns what was found up to that point. The
     * finally block closes the reader and destroys the process on every path, including failures.
     */
    static boolean checkGdbServer() {
        Process process = null;
        BufferedReader br = null;
        boolean found = false;
        try {
            process = Runtime.getRuntime().exec("ps");
            br = new BufferedReader(new InputStreamReader(process.getInputStream()));

            String line;
            while (true) {
                if ((line = br.readLine()) == null) break;
                line = line.toLowerCase(Locale.US);
                if (line.contains("gdbserver")) {
                    found = true;
                    break;
                }
            }
            process.waitFor();
        } catch (Exception e) {
            // report whatever was found before the failure
        } finally {
            try {
                if (br != null) br.close();
            } catch (IOException e) {
                // no-op
            }
            if (process != null) process.destroy();
        }
        return found;
    }

    /**
     * Copies by marshalling to a byte array and unmarshalling into a freshly obtained Parcel,
     * which the caller then owns. Rewinding to position 0 lets the caller read the copy from the
     * start.
     */
    static Parcel cloneParcel(Parcel parcel) {
        Parcel nParcel = Parcel.obtain();
        byte[] bytes = parcel.marshall();
        nParcel.unmarshall(bytes, 0, bytes.length);
        nParcel.setDataPosition(0);
        return nParcel;
    }

    /**
     * Same byte round trip for NativeParcel, rewound to position 0 for reading.
     */
    static NativeParcel cloneParcel(NativeParcel parcel) {
        NativeParcel nParcel = NativeParcel.obtain();
        byte[] bytes = parcel.marshall();
        nParcel.unmarshall(bytes, 0, bytes.length);
        nParcel.setDataPosition(0);
        return nParcel;
    }

    /**
     * Splits on LF or CRLF and compares without regard to case, accepting the name followed by a
     * colon or by one space and a colon. For example, User-Agent matches 'user-agent: x' and
     * 'USER-AGENT : x', but not 'User-AgentX: x' or a line where the name appears in the middle.
     */
    private static boolean hasHeader(String headers, String key) {
        String[] lines = headers.split("\\r?\\n");
        key = key.toLowerCase(Locale.US);
        for (String line : lines) {
            line = line.toLowerCase(Locale.US);
            if (line.startsWith(key + ":") || line.startsWith(key + " :"))
                return true;
        }
        return false;
    }

    static String mayAppendUserAgentHeader(String headers) {
        if (!TextUtils.isEmpty(headers)) {
            if (!Util.hasHeader(headers, "User-Agent")) {
                headers += "User-Agent: " + Agent.getUserAgent() + "\r\n";
            }
        } else {
            headers = "User-Agent: " + Agent.getUserAgent() + "\r\n";
        }
        return headers;
    }

    static boolean loadx86FromJar(Context context) {
        return false;
    }
}
