/*
 * Wraps ARouter behind a singleton. init must run with the Application first, because every other
 * call goes through ARouter.getInstance(). Each lookup alias ends in the same navigation(path), so
 * the name a caller picks makes no difference, and callers cast the returned Any themselves.
 */
package com.draretec.voice.baselib

import android.app.Application
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.baselib.constant.EventCodes

/**
 * The modules' one way into ARouter: routes to screens and the providers registered by path. The
 * modules call it under several names; each navigates the path: it starts a screen, or returns
 * the fragment or provider registered there, or null when nothing is.
 */
object ServiceRouter {

    /**
     * Returns the object itself, for callers written as ServiceRouter.instance.
     */
    val instance: ServiceRouter get() = this

    fun init(application: Application) {
        ARouter.init(application)
    }

    fun build(path: String): Postcard? = ARouter.getInstance().build(path)

    fun getPostcard(path: String): Postcard? = build(path)

    fun navigation(path: String): Any? = ARouter.getInstance().build(path).navigation()

    fun getService(path: String): Any? = navigation(path)
    fun findService(path: String): Any? = navigation(path)
    fun find(path: String): Any? = navigation(path)
    fun navigate(path: String): Any? = navigation(path)
    fun start(path: String): Any? = navigation(path)
    fun launchActivity(path: String): Any? = navigation(path)

    /**
     * The event posted when a follow changes.
     */
    fun followChanged(): Int = EventCodes.MessageTypes.code()
}
