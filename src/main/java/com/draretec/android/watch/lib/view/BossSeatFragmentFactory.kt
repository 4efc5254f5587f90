/*
 * Invoking the object resolves the /voice/ChatRoomBossSeatFragment ARouter route to a fragment;
 * the cast throws if the route yields null or a non-BaseFragment.
 */
package com.draretec.android.watch.lib.view

import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.baselib.base.BaseFragment

object BossSeatFragmentFactory : () -> BaseFragment {
    override fun invoke(): BaseFragment {
        return createFragment()
    }

    fun createFragment(): BaseFragment {
        return ARouter.getInstance().build("/voice/ChatRoomBossSeatFragment").navigation() as BaseFragment
    }
}
