package batman.com.contactslibrary.utils;

import android.util.Log;

/**
 * Logging over android.util.Log, and the flags the screens read: testMode and enabled skip the
 * banner ads, isDebug skips the analytics hits. All are off in the app.
 */
public class Logger {
    public static boolean testMode = false;
    public static boolean enabled = false;
    public static boolean isDebug = false;

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }

    public static void logDebug(String tag, String message) {
        debug(tag, message);
    }

    public static void logError(String tag, String message) {
        error(tag, message);
    }
}
