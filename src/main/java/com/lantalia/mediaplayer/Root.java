/*
 * Detects signs of a rooted device and turns any finding into a SecurityException. isDeviceRooted
 * runs up to four checks in a fixed order: a test-keys build tag, a Superuser.apk file, an su file
 * in two system directories, and an su shell probe. It throws on the first check that fires.
 * Configuration flags can switch the checks off, and one flag covers both su checks. The path
 * checks accept only existing regular files and treat any exception as "absent".
 */
package com.lantalia.mediaplayer;

import android.os.Build;

import java.io.File;
import java.util.ArrayList;

public class Root {
    private static String LOG_TAG = Root.class.getSimpleName();
    public static final String TAG = "RT";

    public static final int NOT_ROOTED = 0;

    public static final int REASON_1 = 1;
    public static final int REASON_2 = 2;
    public static final int REASON_3 = 3;
    public static final int REASON_4 = 4;

    public static boolean checkSuBinary() {
        // execute shell command
        ExecShell shell = new ExecShell();

        ArrayList<String> buffer = shell.executeCommand(ExecShell.SHELL_CMD.check_su_binary);

        // Null or empty command output means no su was found. Any returned line counts as a
        // finding, whatever its text.
        if (null == buffer || buffer.isEmpty()) {
            return false;
        } 

        return true;
    }

    private static boolean checkSuPath() {
        String suPath = getSuPath();
        return suPath != null;
    }

    private static boolean checkSuperUserApk() {
        String superuserApk = getSuperUserApkPath();
        return superuserApk != null;
    }

    public static boolean checkTestKeyBuild() {
        // ro.build.tags
        String keysTag = android.os.Build.TAGS;
        // This is a substring match, so a tag list such as "release-keys,test-keys" also counts. A
        // null TAGS value counts as not a test build.
        if (keysTag != null && keysTag.contains("test-keys")) {
            return true;
        }

        return false;
    }

    private static boolean fileExists(String file) {
        boolean ret = false;
        // Exceptions from building or checking the File, such as a SecurityException, leave ret
        // false, so the path is treated as missing.
        try {
            File f = new File(file);
            if (f.exists() && f.isFile()) {
                ret = true;
            }
        } catch(Exception e) {
        }
        return ret;
    }

    private static String getSuPath() {
        String[] paths = new String[] {
                "/system/bin/su",
                "/system/xbin/su",
        };
        // /system/bin/su is checked before /system/xbin/su. The first existing path is returned
        // and appears in the exception message.
        for (String path : paths) {
            if(fileExists(path)) {
                return path;
            }
        }
        return null;
    }

    private static String getSuperUserApkPath() {
        String[] paths = new String[] {
                "/system/app/Superuser.apk",
        };
        for (String path : paths) {
            if(fileExists(path)) {
                return path;
            }
        }
        return null;
    }

    public static void isDeviceRooted() {
        // checks whether the device is rooted.
        // if yes throws an exception.
        boolean disableSuCheck = Configuration.getInstance().getBool("player.disableSuCheck", false);
        boolean disableSuperuserApkCheck = Configuration.getInstance().getBool("player.disableSuperuserApkCheck", false);
        boolean disableTestKeyCheck = Configuration.getInstance().getBool("player.disableTestKeyCheck", false);
        // Every flag defaults to false, so all checks run unless configuration turns them off. The
        // first check that fires throws, and the later checks are skipped.
        if (!disableTestKeyCheck && checkTestKeyBuild()) {
          throw new SecurityException("The device is built with test keys.");
        }
        if (!disableSuperuserApkCheck && checkSuperUserApk()) {
          throw new SecurityException("A superuser app is detected. (" + getSuperUserApkPath() + ")");
        }
        if (!disableSuCheck && checkSuPath()) {
          throw new SecurityException("A su file was found. (" + getSuPath() + ")");
        }
        // The shell probe runs only when neither su path held a file, or when disableSuCheck is
        // set it is skipped along with the path check.
        if (!disableSuCheck && checkSuBinary()) {
          throw new SecurityException("A su binary was found.");
        }
    }
}
