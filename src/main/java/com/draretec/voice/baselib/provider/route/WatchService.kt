/*
 * Declares the ARouter provider of the film-watching feature: an init hook that takes the
 * Application, a list fragment that may be null, and calls that start and stop a room.
 */
package com.draretec.voice.baselib.provider.route

import android.app.Application
import android.content.Context
import android.os.Bundle
import com.alibaba.android.arouter.facade.template.IProvider
import com.draretec.voice.baselib.base.BaseFragment

/**
 * Watching films together, at "/watch/watch".
 */
interface WatchService : IProvider {

    fun init(application: Application)

    /**
     * The film rooms' list page for the room home.
     */
    fun getFragment(): BaseFragment?

    /**
     * Opens a film room; bundle carries the room as the room screen got it.
     */
    fun startWatch(context: Context, bundle: Bundle)

    fun stopWatch()
}
