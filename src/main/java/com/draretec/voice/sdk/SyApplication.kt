package com.draretec.voice.sdk

import android.app.Application
import com.draretec.voice.baselib.BaseApplication
import com.draretec.voice.baselib.ServiceRouter
import com.draretec.voice.baselib.config.PlatformInfo
import com.draretec.voice.baselib.constant.ARouterConstants
import com.draretec.voice.baselib.provider.RouterApplicationProvider
import com.draretec.voice.input.lib.SyInputLayout

/**
 * The app's start: sets up the modules, then runs those that have start-up work.
 */
class SyApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        BaseApplication.init(this, PlatformInfo.PLATFORM_DRARETEC, false)
        ServiceRouter.init(this)
        SyInputLayout.install()
        ARouterConstants.MODULE_NEED_APP_INIT_LIST.forEach {
            (ServiceRouter.getService(it) as? RouterApplicationProvider)?.onCreate(this)
        }
    }
}
