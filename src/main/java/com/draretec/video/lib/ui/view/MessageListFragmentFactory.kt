/*
 * Supplies the chat-room message list fragment from its ARouter path. invoke delegates to the
 * named method, so either can be used where a fragment is needed.
 */
package com.draretec.video.lib.ui.view

import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.baselib.base.BaseFragment

object MessageListFragmentFactory : () -> BaseFragment {
    override fun invoke(): BaseFragment {
        return createMessageListFragment()
    }

    fun createMessageListFragment(): BaseFragment {
        return ARouter.getInstance()
                .build("/im/ChatRoomMessageListFragment")
                .navigation() as BaseFragment
    }
}
