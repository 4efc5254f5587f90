/*
 * Supplies the IM chat fragment from its ARouter path, as a function value or by direct call; the
 * cast throws on a null or mismatched result.
 */
package com.draretec.video.lib.ui.view

import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.baselib.base.BaseFragment

object IMChatFragmentFactory : () -> BaseFragment {
    override fun invoke(): BaseFragment {
        return createIMChatFragment()
    }

    fun createIMChatFragment(): BaseFragment {
        return ARouter.getInstance()
                .build("/im/ChatRoomIMChatFragment")
                .navigation() as BaseFragment
    }
}
