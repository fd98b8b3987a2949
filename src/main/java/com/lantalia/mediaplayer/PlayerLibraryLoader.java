/*
 * Loads a native library by trying up to three strategies in turn: the standard system lookup,
 * then a direct load from numbered per-package app-lib directories, then a load through NativeUtil
 * from the application package. The first success stops the loop and clears the earlier failures.
 * Each failure is logged and chained under the next one, so the final error carries the history of
 * the attempts. If all three fail, the last error is thrown as an UnsatisfiedLinkError, and an
 * error of any other type is wrapped in one first.
 */
package com.lantalia.mediaplayer;

import android.content.Context;
import android.util.Log;

import java.io.File;

class PlayerLibraryLoader {
    private static final String TAG = "PlayerLibraryLoader";

    public static void loadLibrary(Context context, String libname) {
        Throwable lastError = null;
        // The loop index selects the strategy: 0 uses the standard lookup, 1 scans the app-lib
        // directories, and 2 loads from the package.
        for (int i = 0 ; i < 3 ; ++i) {
            try {
                if (i >= 1) {
                    Log.i(TAG, "trying workaround " + i);
                }

                if (i == 0) {
                    System.loadLibrary(libname);
                } else if (i == 1) {
                    loadLibraryWorkaround1(context, libname);
                } else {
                    loadLibraryWorkaround2(context, libname);
                }

                // succeeded. stop trying and forget earlier failures
                lastError = null;
                break;
            } catch (Throwable e) {
                Log.i(TAG, "loadLibrary " + (i >= 1 ? "workaround "+i+" " : "") + "failed");
                e.printStackTrace();

                // Only an error with no cause yet gets the previous failure attached. After three
                // failures the chain reads workaround 2, then workaround 1, then the standard
                // load.
                if (e.getCause() == null && lastError != null) {
                    // chain the previous failure as the cause
                    e.initCause(lastError);
                }

                lastError = e;
            }
        }

        // lastError is still non-null here only when every attempt failed.
        if (lastError != null) {
            lastError.printStackTrace();
            if (lastError instanceof UnsatisfiedLinkError) {
                throw (UnsatisfiedLinkError) lastError;
            } else {
                // Errors of other types, such as a SecurityException, are wrapped so that callers
                // only need to catch UnsatisfiedLinkError.
                throw new UnsatisfiedLinkError("UnsatisfiedLinkError caused by "+lastError.toString());
            }
        }
    }

    /**
     * Loads the library, ignoring any error.
     */
    public static void loadLibraryWithoutError(String libname) {
        // Any Throwable is swallowed, so the caller gets no sign of whether the load worked.
        try {
            System.loadLibrary(libname);
        } catch (Throwable ignore) {
        }
    }

    /**
     * directly loads the library file under native library path.
     * "/data/app-lib/ID-{1,2,3,4,5,6,7,8,9}"
     */
    private static void loadLibraryWorkaround1(Context context, String name) {
        if (context == null) {
            Log.i(TAG, "no context for loadLibrary workaround 1");
            throw new UnsatisfiedLinkError("loadLibrary workaround method 1 failed: no context");
        }

        // mapLibraryName turns a bare name like "foo" into the platform file name, for example
        // "libfoo.so".
        String basicname = System.mapLibraryName(name);
        String prefix = context.getPackageName();
        // Suffixes 1 to 9 are checked in order and the first existing file is loaded. For package
        // com.x and library foo, /data/app-lib/com.x-1/libfoo.so is checked first.
        for (int i = 1 ; i <= 9 ; ++i) {
            String path = "/data/app-lib/" + prefix + "-" + i;
            File libpath = new File(path, basicname);
            if (libpath.exists()) {
                System.load(libpath.getAbsolutePath());
                return;
            }
        }

        throw new UnsatisfiedLinkError("loadLibrary workaround method 1 failed");
    }

    /**
     * Loads the library file from the application package through NativeUtil.
     */
    private static void loadLibraryWorkaround2(Context context, String name) {
        if (context == null) {
            Log.i(TAG, "no context for loadLibrary workaround 2");
            throw new UnsatisfiedLinkError("no context parameter");
        }

        // The package loader is given the mapped file name, not the bare name that
        // System.loadLibrary takes.
        String basicname = System.mapLibraryName(name);
        NativeUtil.loadNativeLibFromPackage(context, basicname);
    }
}
