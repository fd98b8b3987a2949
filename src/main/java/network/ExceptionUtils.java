/*
 * Turns a throwable's printed stack trace into a String; a null throwable gives null.
 */
package network;

import java.io.PrintWriter;
import java.io.StringWriter;

import app.model2.HttpServiceResponse;
import app.model2.Status;

public abstract class ExceptionUtils {
    public static String stackTraceToString(Throwable th) {
        if (th == null) {
            return null;
        }
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        th.printStackTrace(printWriter);
        // Closing flushes the PrintWriter, so the StringWriter holds the whole trace, including
        // any "Caused by" chain, before toString reads it.
        printWriter.close();
        return stringWriter.toString();
    }

    public static void handleResponse(Status status, HttpServiceResponse httpServiceResponse) {
    }
}
