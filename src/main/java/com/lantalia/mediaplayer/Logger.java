package com.lantalia.mediaplayer;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Logger is a class for dumping log messages from {@link android.util.Log} or equivalent services.
 *
 */

public class Logger {

    /**
     * Copies aStream into the output until end of stream, then flushes. It closes neither stream;
     * the caller owns both.
     */
    private static void dumpToStream(OutputStream aFileOutputStream,
                                     InputStream aStream) throws IOException {
        final int bufferLen = 1024;
        byte[] returnBuffer = new byte[bufferLen];
        int bytesRead;

        // read returns -1 only at end of stream. A zero-byte read writes nothing and loops again.
        while ((bytesRead = aStream.read(returnBuffer)) >= 0) {
            aFileOutputStream.write(returnBuffer, 0, bytesRead);
        }

        aFileOutputStream.flush();
    }

    /**
     * Dump the log level higher or equal to aLogLevel and put data to aFileOutput stream.
     * This method calls {@link java.lang.Runtime#exec(String)} with platform specific dumping command.
     *
     * You must close the {@link java.io.OutputStream} after calling this method.
     *
     * @param aFileOutputStream output stream to put dump data from native log.
     * @param aLogLevel minimum log level for dump. Log levels lower then this parameter will
     *            not be dumped.
     * @throws IOException I/O exception occur while executing command or writing {@link java.io.OutputStream}.
     */

    public static void dump(OutputStream aFileOutputStream,
                            LogLevel aLogLevel) throws IOException {
        // -d makes logcat print the current buffer and exit, so the copy loop ends. "*:X" keeps
        // entries of every tag at level X or higher: "*:W" keeps W, E and F, while SILENT gives
        // "*:S", which keeps none.
        String cmd = "/system/bin/logcat -d -v time " + "*:" + aLogLevel.getShortName();
        java.lang.Process process = Runtime.getRuntime().exec(cmd);
        InputStream stream = null;
        try {
            stream = process.getInputStream();
            dumpToStream(aFileOutputStream, stream);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Dump the log level higher or equal to aLogLevel and put data to referred
     * file output stream created from specified file path aPathToDumpFile.
     * This method calls {@link java.lang.Runtime#exec(String)} with platform specific dumping command.
     *
     * @param aPathToDumpFile path of a file to dump log to.
     * @param aLogLevel minimum log level for dump. Log levels lower then this parameter will
     *            not be dumped.
     * @throws IOException I/O exception occur while executing command or writing file handle.
     */

    public static void dump(String aPathToDumpFile, LogLevel aLogLevel) throws IOException {
        File dumpFile = new File(aPathToDumpFile);
        // FileOutputStream creates the file, or truncates it if it already exists.
        OutputStream ops = new BufferedOutputStream(new FileOutputStream(dumpFile));
        try {
            Logger.dump(ops, aLogLevel);
        } finally {
            // close releases the file handle, whether or not dump throws.
            ops.close();
        }
    }

    /**
     * Same steps as the LogLevel overload, taking the Priority enum instead.
     */
    @Deprecated
    public static void dump(String aPathToDumpFile, Priority aPriority) throws IOException {
        File dumpFile = new File(aPathToDumpFile);
        OutputStream ops = new BufferedOutputStream(new FileOutputStream(dumpFile));
        try {
            Logger.dump(ops, aPriority);
        } finally {
            ops.close();
        }
    }

    @Deprecated
    public static void dump(OutputStream aFileOutputStream,
            Priority aPriority) throws IOException {
        // Builds the same logcat command as the LogLevel version, since Priority uses the same
        // letters.
        String cmd = "/system/bin/logcat -d -v time " + "*:" + aPriority.getShortName();
        java.lang.Process process = Runtime.getRuntime().exec(cmd);
        InputStream stream = null;
        try {
            stream = process.getInputStream();
            dumpToStream(aFileOutputStream, stream);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Enumerator class for defining log priority.
     * @deprecated Use {@link LogLevel} instead.
     */
    @Deprecated
    public enum Priority {
        /**
         * Values and letters match LogLevel, so both dump paths filter the same way.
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

        Priority(int aValue, String aShortName) {
            mValue = aValue;
            mShortName = aShortName;
        }

        /**
         * Return short name of this log priority.
         * @return short name of this log priority.
         */

        public String getShortName() {
            return mShortName;
        }

        /**
         * Return integer value of this log priority, matching the
         * {@link android.util.Log} priorities from {@link android.util.Log#VERBOSE}
         * to {@link android.util.Log#ASSERT}, and 8 for {@link #SILENT}.
         * @return corresponding integer value of this log priority.
         */

        public int getValue() {
            return mValue;
        }
    }
}
