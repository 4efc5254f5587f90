/*
 * Routed sign-in module: init it with the Application, then call showSignIn with an activity.
 */
package com.draretec.voice.baselib.provider.route

import android.app.Activity
import android.app.Application
import com.alibaba.android.arouter.facade.template.IProvider

/**
 * The sign-in module at "/hdhz/HdhzService".
 */
interface HdhzService : IProvider {

    fun init(application: Application)

    /**
     * fromRoom is true when the sign-in is opened from inside a room.
     */
    fun showSignIn(activity: Activity, fromRoom: Boolean)
}
