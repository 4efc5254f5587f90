/*
 * Declares the statistics calls the app makes for screens, pages, events, errors and sign-in, as
 * an ARouter provider so a module can fetch an implementation without depending on it.
 * Implementations supply the abstract members, and every default method only forwards to one of
 * them, so changing an abstract member changes all of its aliases at once.
 */
package com.draretec.voice.baselib.provider.route;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.Map;

/**
 * Page and event statistics. In Java, so that callers may hand over maps whose values can be
 * null; the other names callers use hand on to the members the implementation has.
 */
public interface StatsUtilService extends IProvider {
    void statisticsOnResume(Activity activity);

    void statisticsOnPause(Activity activity);

    void statisticsOnPageStart(String page);

    void statisticsOnPageEnd(String page);

    void startStatistics(Class<?> aClass);

    void endStatistics(Class<?> aClass);

    void onEvent(Context context, String eventId, String label);

    void onEvent(Context context, String eventId, Map<String, String> map);

    void onEvent(Context context, String eventId, Map<String, String> map, int value);

    /**
     * The form screens call with their lifecycle; reported without a context.
     */
    default void onEvent(android.arch.lifecycle.Lifecycle lifecycle, String eventId, Map<String, String> map) {
        // The cast picks the abstract Context overload, because a bare null would be ambiguous
        // between the Context and Lifecycle forms; the lifecycle is dropped, so implementations
        // get a null context here.
        onEvent((Context) null, eventId, map);
    }

    void onKillProcess(Context context);

    void reportError(Context context, String error);

    void reportError(Context context, Throwable e);

    void onProfileSignIn(String ID);

    void onProfileSignIn(String provider, String ID);

    void onProfileSignOff();

    /**
     * onActivityResume, onActivityPause, onPageStart and onPageEnd forward one-to-one, and
     * trackEvent and report both end in the same three-argument map overload of onEvent.
     */
    default void onActivityResume(Activity activity) {
        statisticsOnResume(activity);
    }

    default void onActivityPause(Activity activity) {
        statisticsOnPause(activity);
    }

    default void onPageStart(String page) {
        statisticsOnPageStart(page);
    }

    default void onPageEnd(String page) {
        statisticsOnPageEnd(page);
    }

    default void trackEvent(Context context, String eventId, Map<String, String> map) {
        onEvent(context, eventId, map);
    }

    default void report(Context context, String eventId, Map<String, String> map) {
        onEvent(context, eventId, map);
    }
}
