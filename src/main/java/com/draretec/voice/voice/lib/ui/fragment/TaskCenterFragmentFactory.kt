/*
 * Fetches the task center fragment through ARouter and gives it an arguments bundle before
 * returning it.
 */
package com.draretec.voice.voice.lib.ui.fragment

import android.os.Bundle

import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.baselib.base.BaseFragment

object TaskCenterFragmentFactory {
    fun create(): BaseFragment {
        val fragment = ARouter.getInstance().build("/mine/TaskCenterFragment")
                .navigation() as BaseFragment
        val bundle = Bundle().apply {
            putInt("task_list_container", 1) }
        // Arguments are set before the fragment is returned, so they are in place before any
        // caller attaches it.
        fragment.arguments = bundle
        return fragment
    }
}
