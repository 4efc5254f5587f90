/*
 * Supplier object for the IM chat fragment: each invoke resolves the /im/ChatRoomIMChatFragment
 * ARouter route, and the cast throws if the route yields null or a non-BaseFragment.
 */
package com.draretec.android.watch.lib.view

import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.baselib.base.BaseFragment

object ImChatFragmentFactory : () -> BaseFragment {
    override fun invoke(): BaseFragment {
        return createFragment()
    }

    fun createFragment(): BaseFragment {
        return ARouter.getInstance().build("/im/ChatRoomIMChatFragment").navigation() as BaseFragment
    }
}
