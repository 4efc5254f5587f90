/*
 * Supplier object for the message list fragment: each invoke resolves the
 * /im/ChatRoomMessageListFragment ARouter route, and the cast throws on null or a
 * non-BaseFragment.
 */
package com.draretec.android.watch.lib.view

import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.baselib.base.BaseFragment

object MessageListFragmentFactory : () -> BaseFragment {
    override fun invoke(): BaseFragment {
        return createFragment()
    }
    fun createFragment(): BaseFragment {
        return ARouter.getInstance().build("/im/ChatRoomMessageListFragment").navigation() as BaseFragment
    }
}
