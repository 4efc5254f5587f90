// Stand-in for Umeng's common SDK set-up (com.umeng.commonsdk), a remote service: it keeps the
// settings the app gives it.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    public static final int DEVICE_TYPE_BOX = 2;

    static boolean logEnabled, processEvent, initialized;
    static String appKey, channel;

    public static void setLogEnabled(boolean enabled) { logEnabled = enabled; }

    public static void setProcessEvent(boolean enabled) { processEvent = enabled; }

    /**
     * deviceType and pushSecret are ignored; Umeng uses the secret to set up push.
     */
    public static void init(Context context, String key, String channelName, int deviceType, String pushSecret) {
        appKey = key;
        channel = channelName;
        initialized = true;
    }
}
