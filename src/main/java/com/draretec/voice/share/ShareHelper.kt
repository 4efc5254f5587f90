/*
 * Registers under the router path /share/app as an application provider and, on creation, hands
 * the WeChat app id and secret from AppConfig to the Umeng social PlatformConfig.
 */
package com.draretec.voice.share

import android.app.Application
import com.alibaba.android.arouter.facade.annotation.Route
import com.draretec.voice.baselib.config.AppConfig
import com.draretec.voice.baselib.provider.RouterApplicationProvider
import com.umeng.socialize.PlatformConfig

@Route(path = "/share/app")
class ShareHelper : RouterApplicationProvider() {

    override fun onCreate(application: Application) {
        //初始化微信appId,appKey
        PlatformConfig.setWeixin(AppConfig.AnalyticsConfig.getWeixinAppId(), AppConfig.AnalyticsConfig.getWeixinAppSecret())
    }
}
