/*
 * Routed share module; share is overloaded, and its one-argument form logs in rather than shares.
 */
package com.draretec.voice.baselib.provider.route

import android.app.Activity
import com.alibaba.android.arouter.facade.template.IProvider

/**
 * Sharing and WeChat login, at "/share/ShareServiceImp".
 */
interface ShareService : IProvider {

    /**
     * room is the id of the room shared, if any.
     */
    fun share(
        activity: Activity,
        url: String,
        title: String,
        desc: String,
        pic: String,
        room: String,
        callback: SharedCallBack?,
        isVideoRoom: Boolean = false,
        isShareApp: Boolean = false
    )

    /**
     * Reached directly or through share(activity); both take the same path.
     */
    fun login(activity: Activity)

    /**
     * The login screen's name for the WeChat login.
     */
    fun share(activity: Activity) = login(activity)
}
