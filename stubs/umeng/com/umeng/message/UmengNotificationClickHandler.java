// Stand-in for Umeng push (com.umeng.message), a remote service with native code: what runs when
// the user taps a pushed notification.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

    /** The tap on a notification; the app's messages all carry a custom action. */
    public void handleMessage(Context context, UMessage msg) {
        // Always custom here; Umeng dispatches on after_open.
        dealWithCustomAction(context, msg);
    }

    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
