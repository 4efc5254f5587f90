package com.draretec.voice.baselib

import android.app.Application
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter

/**
 * The modules' one way into ARouter: routes to screens and the providers registered by path.
 */
object ServiceRouter {

    fun init(application: Application) {
        ARouter.init(application)
    }

    /**
     * The provider (or any other route target) registered under the path, or null when none is.
     */
    fun getService(path: String): Any? = ARouter.getInstance().build(path).navigation()

    fun build(path: String): Postcard? = ARouter.getInstance().build(path)
}
