/*
 * Controls the room's floating ball; resume and pause each arrive under two names.
 */
package com.draretec.voice.baselib.provider.route

import android.view.View
import com.alibaba.android.arouter.facade.template.IProvider

/**
 * The floating ball of the room the user is in, shown over the other screens.
 */
interface FloatWindowService : IProvider {
    fun onActivityResume()
    fun onActivityPause()

    /**
     * onResume and onPause only forward, so implementers write onActivityResume and
     * onActivityPause.
     */
    fun onResume() = onActivityResume()

    fun onPause() = onActivityPause()

    /**
     * The room screen came to the front.
     */
    fun onRoomResume()

    fun onDestroy()

    fun initFloatWindow()

    /**
     * The layout the ball is made from.
     */
    fun setLayout(layoutRes: Int)

    /**
     * May return null.
     */
    fun getFloatView(): View?

    fun show()

    fun hide()
}
