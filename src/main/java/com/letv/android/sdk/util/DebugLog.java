/*
 * A debug logging helper whose output is switched off. log passes the shared tag and the message
 * to newBundle, and logDebug has an empty body, so neither public entry point writes anything. The
 * private caller and format helpers turn a stack frame into a message, but nothing in this class
 * calls them.
 */
package com.letv.android.sdk.util;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;

public class DebugLog {

    private static final boolean enabled = false;
    private static final int callerDepth = 4;
    private static String tag = "";
    private static final String format = "";

    public static void log(String message) {
        newBundle(tag, message);
    }

    // 日志输出已关闭，始终返回 null
    public static Bundle newBundle(final String tag, final String message) {
        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(message)) {
            return null;
        }
        return null;
    }

    private static StackTraceElement callerElement() {
        return Thread.currentThread().getStackTrace()[callerDepth];
    }

    @SuppressLint("DefaultLocale")
    private static String formatMessage(StackTraceElement caller, String message) {
        return String.format(format, message, caller.getClassName(), caller.getMethodName(),
                Integer.valueOf(caller.getLineNumber()));
    }

    public static void logDebug(String s) {
    }
}
