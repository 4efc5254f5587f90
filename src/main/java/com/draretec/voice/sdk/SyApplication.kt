/*
 * The order is fixed: initSDK runs first, then initUmeng, then each route in
 * MODULE_NEED_APP_INIT_LIST in list order. A service that is null or isn't a
 * RouterApplicationProvider is skipped by the as? cast.
 */
package com.draretec.voice.sdk

import android.app.Application
import com.draretec.voice.baselib.ServiceRouter
import com.draretec.voice.baselib.config.PlatformInfo
import com.draretec.voice.baselib.constant.ARouterConstants
import com.draretec.voice.baselib.provider.RouterApplicationProvider

/**
 * The app's start: SyClient sets up the modules, then those that have start-up work run it.
 */
class SyApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        SyClient.initSDK(this, PlatformInfo.PLATFORM_DRARETEC, false)
        SyClient.initUmeng(this)
        ARouterConstants.MODULE_NEED_APP_INIT_LIST.forEach {
            (ServiceRouter.getService(it) as? RouterApplicationProvider)?.onCreate(this)
        }
    }
}
