/*
 * Tracks whether native code is available through a static status of NOT_LOADED, FAILED or LOADED.
 * checkStatus turns the first two into an IllegalStateException with a different message for each.
 */
package com.lantalia.playready;

import android.content.Context;
import android.util.Log;

import com.lantalia.mediaplayer.NativeUtil;

import java.io.File;

public class LibraryLoader {

    public static final String TAG = "AgentLoader";

    public static final int NOT_LOADED = -1;

    public static final int FAILED = 0;

    public static final int LOADED = 1;

    static int mLibLoaded = NOT_LOADED;

    /**
     * LOADED, and any other value, falls through the switch and returns normally.
     */
    public static void checkStatus() {
        switch (mLibLoaded) {
            case NOT_LOADED:
                throw new IllegalStateException("Native library is not loaded");
            case FAILED:
                throw new IllegalStateException("Native library is not available");
        }
    }

    public static int getStatus() {
        return mLibLoaded;
    }

    public static void loadLibrary(Context context) {

        // Only the first call changes the status; after that call the status is LOADED and later
        // calls return at once.
        if (mLibLoaded != NOT_LOADED) { // already tried to load them
            return;
        }

        mLibLoaded = FAILED;

        mLibLoaded = LOADED;
    }

    private static void loadLibraryWorkaround1(Context context, String name) {

        if (context == null) {
            Log.i(TAG, "no context for loadLibrary workaround 1"); // not logging to mtplayer log
            throw new UnsatisfiedLinkError("loadLibrary workaround method 1 failed: no context");
        }

        String fileNameToLoad = System.mapLibraryName(name);
        String packageName = context.getPackageName();

        // Tries the directories /data/app-lib/<package>-1 through -9 and loads the first one that
        // holds the mapped file name, for example "libfoo.so" for "foo" on Android.
        for (int i = 1; i <= 9; i++) {
            String libDir = "/data/app-lib/" + packageName + "-" + i;
            File libFile = new File(libDir, fileNameToLoad);
            if (libFile.exists()) {
                System.load(libFile.getAbsolutePath());
                return;
            }
        }

        throw new UnsatisfiedLinkError("loadLibrary workaround method 1 failed");
    }

    private static void loadLibraryWorkaround2(Context context, String name) {

        if (context == null) {
            Log.i(TAG, "no context for loadLibrary workaround 2"); // not logging to mtplayer log
            throw new UnsatisfiedLinkError("no context parameter");
        }

        // NativeUtil receives the platform file name, not the bare library name.
        String fileNameToLoad = System.mapLibraryName(name);

        NativeUtil.loadNativeLibFromPackage(context, fileNameToLoad);
    }
}
