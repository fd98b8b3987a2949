/*
 * Writes an uncaught exception to a text file named after the crash time under the exception log
 * directory, then passes the same exception on to the default handler that was installed when this
 * object was built. The file holds the app version, the stored devName value and the stack trace,
 * separated by CRLF.
 */
package app.playback;

import android.content.Context;

import app.analytics.AppPaths;
import app.util.AppUtils;
import app.util.FileUtils;
import network.ExceptionUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String LOG_DIR = AppPaths.exceptionLogDir;

    private Thread.UncaughtExceptionHandler defaultHandler;

    private Context context;

    public CrashHandler(Context context) {
        this.context = context;
        // Captured here rather than at crash time, so uncaughtException forwards to the handler
        // that was in place before this one and not to itself.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    private void writeLog(String content, String fileName) {
        try {
            String dir = LOG_DIR;
            FileUtils.ensureDirectory(dir);
            try (BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(dir + File.separator + fileName))) {
                bufferedWriter.write(content);
                bufferedWriter.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable th) {
        // The name goes down to the second, so two crashes in the same second write the same file
        // name, and the later FileWriter replaces the earlier file.
        String format = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(new Date());
        String str = AppUtils.getAppVersionName(this.context) + "\r\n" + "AndroidTV : " + AppUtils.getStringPref(this.context, "devName") + "\r\n" + ExceptionUtils.stackTraceToString(th);
        String fileName = format + ".txt";
        if (LOG_DIR != null) {
            writeLog(str, fileName);
        }
        this.defaultHandler.uncaughtException(thread, th);
    }
}
