// Stand-in for Umeng analytics (com.umeng.analytics), a remote statistics service: it records
// what the app reports, in order, in memory.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    public enum PageMode { AUTO, MANUAL }

    /** What was reported, as "call:argument...". */
    public static final List<String> RECORDS = new ArrayList<>();

    private static void record(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object p : parts) sb.append(sb.length() == 0 ? "" : ":").append(p);
        RECORDS.add(sb.toString());
    }

    public static void setPageCollectionMode(PageMode mode) { record("setPageCollectionMode", mode); }
    public static void setCatchUncaughtExceptions(boolean enable) { record("setCatchUncaughtExceptions", enable); }
    public static void onResume(Context context) { record("onResume", context.getClass().getName()); }
    public static void onPause(Context context) { record("onPause", context.getClass().getName()); }
    public static void onPageStart(String page) { record("onPageStart", page); }
    public static void onPageEnd(String page) { record("onPageEnd", page); }
    public static void onEvent(Context context, String eventId) { record("onEvent", eventId); }
    public static void onEvent(Context context, String eventId, String label) { record("onEvent", eventId, label); }
    public static void onEvent(Context context, String eventId, Map<String, String> map) { record("onEvent", eventId, map); }
    public static void onEventValue(Context context, String eventId, Map<String, String> map, int value) { record("onEventValue", eventId, map, value); }
    /**
     * Only records the call; in Umeng it saves pending statistics before the process ends.
     */
    public static void onKillProcess(Context context) { record("onKillProcess"); }
    public static void reportError(Context context, String error) { record("reportError", error); }
    public static void reportError(Context context, Throwable e) { record("reportError", e); }
    public static void onProfileSignIn(String id) { record("onProfileSignIn", id); }
    public static void onProfileSignIn(String provider, String id) { record("onProfileSignIn", provider, id); }
    public static void onProfileSignOff() { record("onProfileSignOff"); }
}
