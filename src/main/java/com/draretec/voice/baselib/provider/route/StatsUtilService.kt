package com.draretec.voice.baselib.provider.route

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider

/**
 * Page and event statistics.
 */
interface StatsUtilService : IProvider {
    fun statisticsOnResume(activity: Activity)
    fun statisticsOnPause(activity: Activity)
    fun statisticsOnPageStart(page: String)
    fun statisticsOnPageEnd(page: String)
    fun startStatistics(aClass: Class<*>)
    fun endStatistics(aClass: Class<*>)
    fun onEvent(context: Context, eventId: String, label: String?)
    fun onEvent(context: Context?, eventId: String, map: Map<String, String>)
    fun onEvent(context: Context?, eventId: String, map: Map<String, String>, value: Int)
    fun onKillProcess(context: Context)
    fun reportError(context: Context, error: String)
    fun reportError(context: Context, e: Throwable)
    fun onProfileSignIn(ID: String)
    fun onProfileSignIn(provider: String?, ID: String)
    fun onProfileSignOff()

    fun onActivityResume(activity: Activity) = statisticsOnResume(activity)

    fun onActivityPause(activity: Activity) = statisticsOnPause(activity)
}
