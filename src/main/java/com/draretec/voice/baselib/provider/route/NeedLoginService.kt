/*
 * Login gate for routed modules; all four methods run checkNeedLogin and return its Boolean.
 */
package com.draretec.voice.baselib.provider.route

import android.app.Activity
import com.alibaba.android.arouter.facade.template.IProvider

/**
 * At "/voice/needlogin/init".
 */
interface NeedLoginService : IProvider {

    /**
     * True when the user has not logged in; the login prompt is then shown.
     */
    fun checkNeedLogin(activity: Activity): Boolean

    fun isNeedLogin(activity: Activity) = checkNeedLogin(activity)

    fun needLogin(activity: Activity) = checkNeedLogin(activity)

    /**
     * showNeedLoginTips returns the same Boolean, so callers can stop when it is true.
     */
    fun showNeedLoginTips(activity: Activity) = checkNeedLogin(activity)
}
