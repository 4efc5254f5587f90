// Stand-in for the Letv CDE SDK's log helper (com.letv.pp): part of the SDK that is not served.
// Formats with String.format into android.util.Log.
package com.letv.pp.func;

import android.util.Log;

public class LogTool {

    private static String format(String fmt, Object... args) {
        if (args == null || args.length == 0) return fmt;
        try {
            return String.format(fmt, args);
        } catch (Exception e) {
            return fmt;
        }
    }

    public static void i(String tag, String fmt, Object... args) {
        Log.i(tag, format(fmt, args));
    }

    public static void w(String tag, String fmt, Object... args) {
        Log.w(tag, format(fmt, args));
    }

    public static void e(String tag, String fmt, Object... args) {
        Log.e(tag, format(fmt, args));
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
