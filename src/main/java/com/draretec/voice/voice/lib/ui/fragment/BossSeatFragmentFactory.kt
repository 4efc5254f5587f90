/*
 * Builds the boss-seat chat room fragment by ARouter path lookup, casting the navigation result to
 * BaseFragment.
 */
package com.draretec.voice.voice.lib.ui.fragment

import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.baselib.base.BaseFragment

object BossSeatFragmentFactory {
    fun create(): BaseFragment {
        return ARouter.getInstance().build("/voice/ChatRoomBossSeatFragment")
                .navigation() as BaseFragment
    }
}
