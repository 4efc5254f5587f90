/*
 * Implements StatsUtilService as thin wrappers over Umeng's MobclickAgent, registered at
 * "/stats/analytics". Page, session, error and profile calls pass straight through.
 * startStatistics and endStatistics use the class's full name as the page name and log it. Event
 * calls that have a Context go directly to MobclickAgent. Event calls with a null Context are
 * rerouted through the StatsService at StatsRouterConstants.PATH, which calls back here with its
 * stored Context.
 */
package com.draretec.voice.analytics.manager

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.analytics.arouter.StatsRouterConstants
import com.draretec.voice.baselib.provider.route.StatsService
import com.draretec.voice.baselib.provider.route.StatsUtilService
import com.umeng.analytics.MobclickAgent

@Route(path = "/stats/analytics")
class UmengUtils : StatsUtilService {

    override fun statisticsOnResume(activity: Activity) {
        MobclickAgent.onResume(activity)
    }


    override fun statisticsOnPause(activity: Activity) {
        MobclickAgent.onPause(activity)
    }


    override fun statisticsOnPageStart(page: String) {
        MobclickAgent.onPageStart(page)
    }


    override fun statisticsOnPageEnd(page: String) {
        MobclickAgent.onPageEnd(page)
    }


    /**
     * The page name is the fully qualified class name, so start and end must be given the same
     * class to pair up.
     */
    override fun startStatistics(aClass: Class<*>) {
        MobclickAgent.onPageStart(aClass.getName())
        Log.d("umeng", aClass.getName() + "开始统计")
    }


    override fun endStatistics(aClass: Class<*>) {
        MobclickAgent.onPageEnd(aClass.getName())
        Log.d("umeng", aClass.getName() + "结束统计")
    }

    override fun onEvent(context: Context, eventId: String, label: String?) {
        // A null or empty label falls back to the label-less event overload.
        if (TextUtils.isEmpty(label)) {
            MobclickAgent.onEvent(context, eventId)
        } else {
            MobclickAgent.onEvent(context, eventId, label)
        }
    }

    override fun onEvent(context: Context?, eventId: String, map: Map<String, String>) {
        // With no context the event cannot be sent here. It goes to StatsServiceImpl, which
        // re-enters with its stored context; it is dropped if that service or its context is
        // missing.
        if (context==null){

            Log.d("stats_event_2",eventId+",  "+map)
            val routerService = ARouter.getInstance().build(StatsRouterConstants.PATH).navigation() as? StatsService
            routerService?.onEvent(eventId,map)
        }else{

            Log.d("stats_event",eventId+",  "+map)
            MobclickAgent.onEvent(context, eventId, map)
        }

    }

    override fun onEvent(context: Context?, eventId: String, map: Map<String, String>, value: Int){
        if (context==null){

            Log.d("stats_event_2",eventId+",  "+map+", "+value)
            val routerService = ARouter.getInstance().build(StatsRouterConstants.PATH).navigation() as? StatsService
            routerService?.onEvent(eventId,map,value)
        }else{

            Log.d("stats_event",eventId+",  "+map+", "+value)
            // onEventValue records the integer as the event's numeric value.
            MobclickAgent.onEventValue(context, eventId, map,value)
        }

    }


    override fun onKillProcess(context: Context) {
        MobclickAgent.onKillProcess(context)
    }

    override fun reportError(context: Context, error: String) {
        MobclickAgent.reportError(context, error)
    }

    override fun reportError(context: Context, e: Throwable) {
        MobclickAgent.reportError(context, e)
    }


    override fun onProfileSignIn(ID: String) {
        MobclickAgent.onProfileSignIn(ID)
    }


    override fun onProfileSignIn(provider: String?, ID: String) {
        // A null or empty provider falls back to the single-argument sign-in.
        if (TextUtils.isEmpty(provider)) {
            MobclickAgent.onProfileSignIn(ID)
        } else {
            MobclickAgent.onProfileSignIn(provider, ID)
        }
    }


    override fun onProfileSignOff() {
        MobclickAgent.onProfileSignOff()
    }


    /**
     * Holds no state, so there is nothing to set up.
     */
    override fun init(context: Context?) {

    }

}
