/*
 * Logs through android.util.Log, filtered by a minimum level that is cached in mLogLevel and
 * mirrored in native code. setMinimumLogLevel writes both copies. getMinimumLogLevel reads the
 * native copy and refreshes the cache. The static initializer loads the native library and calls
 * native_init before any method can run. Each level method drops a message whose level value is
 * below the cached minimum. The dump helpers format bytes as hex lines and send them through
 * println, which maps a numeric priority back to those level methods.
 */
package com.lantalia.mediaplayer;

import android.util.Log;

import java.util.Locale;

public class MediaLog {
	private static final String TAG = "MediaLog";
	
	/**
	 * Starts at DEBUG, so verbose messages are dropped until a setter call or a getMinimumLogLevel
	 * sync lowers the minimum.
	 */
	private static int mLogLevel = LogLevel.DEBUG.getValue();
	
	/**
	 * Returns the minimum loglevel in the MediaPlayer library that will be logged
	 * @return The current minimum loglevel
	 */
	public static LogLevel getMinimumLogLevel() {
		// The native side holds the authoritative level; the cache below is brought back in line
		// so the Java-side filters agree with it.
		final LogLevel level = LogLevel.fromValue(_getMinimumLogLevel());
		if (level.getValue() != mLogLevel) {
		    mLogLevel = level.getValue();
        }
        return level;
	}
	
	/**
	 * Sets the minimum LogLevel that will be logged. All other messages will be dropped.
	 * @param level
	 */
	public static void setMinimumLogLevel(LogLevel level) {
		mLogLevel = level.getValue();
		// The cache is updated first, so Java-side filtering uses the new level even before the
		// native call returns.
		_setMinimumLogLevel(level.getValue());
	}

    static {
        try {
            // A load failure is only logged, so execution still reaches native_init below.
            MediaPlayer.loadLibrary(null);
        } catch (Exception exException) {
            Log.w(TAG, exException.toString());
            exException.printStackTrace();
        }

        native_init();
    }

	public static void v(String tag, String msg) {
	    // A message is emitted only when its level value is at least the cached minimum; with
	    // minimum DEBUG, VERBOSE is dropped and DEBUG and above pass.
	    if (mLogLevel <= LogLevel.VERBOSE.getValue()) Log.v(tag, msg);
	}
	
	public static void d(String tag, String msg) {
        if (mLogLevel <= LogLevel.DEBUG.getValue()) Log.d(tag, msg);
    }
	
	public static void i(String tag, String msg) {
        if (mLogLevel <= LogLevel.INFO.getValue()) Log.i(tag, msg);
    }
	
	public static void w(String tag, String msg) {
        if (mLogLevel <= LogLevel.WARN.getValue()) Log.w(tag, msg);
    }
	
	public static void e(String tag, String msg) {
        if (mLogLevel <= LogLevel.ERROR.getValue()) Log.e(tag, msg);
    }
	
	public static void d(String TAG, String msg, Throwable tr) {
		if (mLogLevel <= LogLevel.DEBUG.getValue()) Log.d(TAG, msg, tr);
	}
	
	public static void e(String TAG, String msg, Throwable tr) {
		if (mLogLevel <= LogLevel.ERROR.getValue()) Log.e(TAG, msg, tr);
	}

	public static void i(String TAG, String msg, Throwable tr) {
		if (mLogLevel <= LogLevel.INFO.getValue()) Log.i(TAG, msg, tr);
	}

	public static void v(String TAG, String msg, Throwable tr) {
		if (mLogLevel <= LogLevel.VERBOSE.getValue()) Log.v(TAG, msg, tr);
	}
	
	public static void w(String TAG, String msg, Throwable tr) {
		if (mLogLevel <= LogLevel.WARN.getValue()) Log.w(TAG, msg, tr);
	}

	/**
	 * Turns a numeric priority from printLine into a call on the matching level method, so hex
	 * dumps obey the same filter.
	 */
	private static void println(int priority, String TAG, String msg) {
	    final LogLevel l = LogLevel.fromValue(priority);
	    switch (l) {
        case VERBOSE:
            v(TAG, msg);
            break;
        case DEBUG:
            d(TAG, msg);
            break;
        case INFO:
            i(TAG, msg);
            break;
        case WARN:
            w(TAG, msg);
            break;
        case ERROR:
            e(TAG, msg);
            break;
        // FATAL has no method of its own here and is emitted at error level; a priority with no
        // matching case logs nothing.
        case FATAL:
            e(TAG, msg);
            break;
        default:
            break;
	    }
	}
	
	/**
	 * Dump the specified content for debugging, 16 bytes a line
	 */
	private static void dump(int priority, String tag, byte[] content, int offset, int length) {
	    // The buffer is reused for every line; bytes left over from an earlier line are ignored
	    // because printLine prints only the first n.
	    final byte[] line = new byte[16];
	    int pos = offset;
	    // Stops at whichever comes first, the requested range or the end of the array. For offset
	    // 0 and length 20 on a 20-byte array, lines cover bytes 0 to 15 and then 16 to 19 with
	    // n=4.
	    while (pos < offset + length && pos < content.length) {
	        final int n = Math.min(
	                Math.min(offset + length - pos, content.length - pos),
	                line.length);
	        System.arraycopy(content, pos, line, 0, n);
	        printLine(priority, tag, line, n, pos);
	        pos += line.length;
	    }
	}
	
	static void dumpd(String tag, byte[] content) {
	    dump(LogLevel.DEBUG.getValue(), tag, content, 0, content.length);
	}
	
	static void dumpi(String tag, byte[] content) {
	    dump(LogLevel.INFO.getValue(), tag, content, 0, content.length);
	}

	private static final char HEX_LARGE[] = new char[] {
	        '0', '1', '2', '3', '4', '5', '6', '7',
	        '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
	};
	private static final char HEX_SMALL[] = new char[] {
	        '0', '1', '2', '3', '4', '5', '6', '7',
	        '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
	};
	private static void printLine(int priority, String TAG, byte[] content, int length, int offset) {
	    final char HEX[] = HEX_SMALL;
	    final int LINE_LENGTH = 16;
	    StringBuilder lineBuilder = new StringBuilder(140);
	    // The line starts with its offset as four lowercase hex digits, so offset 16 prints "0010:
	    // ".
	    lineBuilder.append(String.format(Locale.US, "%04x: ", offset));
	    final int n = Math.min(length, LINE_LENGTH);
	    for (int i = 0; i < LINE_LENGTH; ++i) {
	        if (i < n) {
	            // The byte is sign-extended, but masking with 0xF keeps only one nibble, so byte
	            // -1 still prints "ff".
	            int v = (int)content[i];
	            lineBuilder.append(HEX[(v >>> 4) & 0xF]);
	            lineBuilder.append(HEX[v & 0xF]);
	        } else {
	            // Missing bytes on a short final line are padded with blanks so the ASCII column
	            // stays aligned.
	            lineBuilder.append("  ");
	        }
	        lineBuilder.append(' ');
	        // An extra space after every fourth byte splits the 16 hex values into groups of four.
	        if (i % 4 == 3) lineBuilder.append(" ");
	    }
	    lineBuilder.append(" ");
	    for (int i = 0; i < n; ++i) {
	        // A negative byte becomes a char at or above 0xFF80, which is past '~', so it prints
	        // as '.' like any control byte.
	        char c = (char)content[i];
	        lineBuilder.append(c >= ' ' && c <= '~' ? Character.valueOf(c) : ".");
	    }
	    println(priority, TAG, lineBuilder.toString());
	}

    private native static void _setMinimumLogLevel(int level);
    private native static int _getMinimumLogLevel();
    private native static void native_init();
    private native void native_setup();
    private native void native_release();
}
