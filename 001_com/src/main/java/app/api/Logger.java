/*
 * Thin wrappers over android.util.Log that log a null message as the text "null" and format with
 * String.format only when arguments are given.
 */
package app.api;

import android.util.Log;

/**
 * Logging helper on top of {@link android.util.Log}.
 */
public final class Logger {

    private Logger() {
    }

    /** Logs at info level; the message is formatted with {@link String#format} only when args are given. */
    public static void logInfo(String tag, String fmt, Object... args) {
        Log.i(tag, format(fmt, args));
    }

    public static void logVerbose(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void logDebug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void logError(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }

    /**
     * Fatal messages are logged at error level, the same as logError.
     */
    public static void logFatal(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void logFatalWithThrowable(String tag, Throwable t, String fmt, Object... args) {
        Log.e(tag, format(fmt, args), t);
    }

    private static String format(String fmt, Object... args) {
        // With no args the text is used as is, so a literal % in a plain message cannot make
        // String.format throw.
        if (args == null || args.length == 0) {
            return String.valueOf(fmt);
        }
        return String.format(fmt, args);
    }
}
