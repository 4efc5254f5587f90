/*
 * Builds the boss-seat fragment by resolving its ARouter path and casting the result; it can be
 * passed as a function value or called directly.
 */
package com.draretec.video.lib.ui.view

import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.baselib.base.BaseFragment

object BossSeatFactory : () -> BaseFragment {
    override fun invoke(): BaseFragment {
        return createBossSeatFragment()
    }

    fun createBossSeatFragment(): BaseFragment {
        return ARouter.getInstance()
                .build("/voice/ChatRoomBossSeatFragment")
                .navigation() as BaseFragment
    }
}
