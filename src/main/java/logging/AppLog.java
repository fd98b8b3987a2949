/*
 * Thin wrappers over android.util.Log: debug discards its arguments, log writes at info level, and
 * both error methods prefix the message with the tag, so error("Net", "fail") logs "Net.fail".
 */
package logging;

import android.util.Log;

public abstract class AppLog {
    public static void debug(String str, String str2) {
    }

    public static void log(String str, String str2) {
        Log.i(str, str2);
    }

    public static void error(String str, String str2) {
        Log.e(str, str + "." + str2);
    }

    public static void errorWithCause(String str, String str2, Throwable th) {
        Log.e(str, str + "." + str2, th);
    }
}
