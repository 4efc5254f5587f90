/*
 * Obtains the IM chat fragment through ARouter path navigation and casts the returned object to
 * BaseFragment.
 */
package com.draretec.voice.voice.lib.ui.fragment

import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.baselib.base.BaseFragment

object IMChatFragmentFactory {
    fun create(): BaseFragment {
        return ARouter.getInstance().build("/im/ChatRoomIMChatFragment")
            .navigation() as BaseFragment
    }
}
