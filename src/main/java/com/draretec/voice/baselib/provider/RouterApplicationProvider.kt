/*
 * ARouter provider base whose init is left empty, so startup work belongs in
 * onCreate(application).
 */
package com.draretec.voice.baselib.provider

import android.app.Application
import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider

/**
 * A module that has work to do when the app starts: the start calls onCreate of each one named in
 * ARouterConstants.MODULE_NEED_APP_INIT_LIST.
 */
abstract class RouterApplicationProvider : IProvider {

    /**
     * Empty by default; modules override only what they need.
     */
    open fun onCreate(application: Application) {
    }

    override fun init(context: Context?) {
    }
}
