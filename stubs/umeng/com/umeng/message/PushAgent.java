// Stand-in for Umeng push (com.umeng.message), a remote service with native code: one agent per
// process keeps the settings the app gives it, registers the device with a token made here, and
// hands notification taps to the app's click handler.
package com.umeng.message;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;

    /** What the app did, as "call:argument". */
    public static final List<String> RECORDS = new ArrayList<>();

    private int displayNotificationNumber;
    private int muteDurationSeconds;
    private String resourcePackageName;
    private String deviceToken;
    private UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler();

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public int getDisplayNotificationNumber() {
        return displayNotificationNumber;
    }

    public void setDisplayNotificationNumber(int number) {
        displayNotificationNumber = number;
    }

    /**
     * Only stored; Umeng mutes notifications that arrive within this many seconds of the last one.
     */
    public void setMuteDurationSeconds(int seconds) {
        muteDurationSeconds = seconds;
    }

    public void setResourcePackageName(String packageName) {
        resourcePackageName = packageName;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return notificationClickHandler;
    }

    /** The device gets one token for the life of the process. */
    public void register(IUmengRegisterCallback callback) {
        if (deviceToken == null) {
            deviceToken = UUID.randomUUID().toString().replace("-", "");
        }
        RECORDS.add("register:" + deviceToken);
        // Calls back at once on the caller's thread; Umeng answers later, on a worker thread, once
        // its server has registered the device.
        callback.onSuccess(deviceToken);
    }

    /** Counts an app start, as each activity reports it. */
    public void onAppStart() {
        RECORDS.add("onAppStart");
    }
}
