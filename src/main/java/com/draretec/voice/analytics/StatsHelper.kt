/*
 * Sets up Umeng analytics when the router-registered application provider starts: SDK logging and
 * init settings (app key, channel, phone device type, push secret) come from AppConfig. It then
 * switches page tracking to manual, enables crash capture and turns on multi-process statistics.
 */
package com.draretec.voice.analytics

import android.app.Application
import com.alibaba.android.arouter.facade.annotation.Route
import com.draretec.voice.baselib.config.AppConfig
import com.draretec.voice.baselib.provider.RouterApplicationProvider
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure

@Route(path = "/stats/app")
class StatsHelper : RouterApplicationProvider()  {

    override fun onCreate(application: Application) {
        UMConfigure.setLogEnabled(AppConfig.AnalyticsConfig.isLogEnabled());

        UMConfigure.init(application,
                AppConfig.AnalyticsConfig.getAppKey(),
                AppConfig.AnalyticsConfig.getChannel(),
                UMConfigure.DEVICE_TYPE_PHONE,
                AppConfig.AnalyticsConfig.getPushSecret())

        // In manual mode, pages are counted only through explicit onPageStart/onPageEnd calls,
        // such as the ones UmengUtils makes.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);
        MobclickAgent.setCatchUncaughtExceptions(true);
        UMConfigure.setProcessEvent(true)//多进程统计

    }
}
