// Stand-in for Umeng's common SDK (com.umeng.commonsdk), a remote service: the device id it makes
// up once and keeps in the app's preferences.
package com.umeng.commonsdk.statistics.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class DeviceConfig {

    public static String getDeviceIdForGeneral(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("umeng_device", Context.MODE_PRIVATE);
        String id = prefs.getString("device_id", "");
        if (id.isEmpty()) {
            // A random id, where Umeng derives it from the device's identifiers.
            id = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }
}
