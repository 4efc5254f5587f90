/*
 * Builds the task center fragment from its ARouter path and sets its arguments to a new Bundle
 * holding task_list_container = 1.
 */
package com.draretec.video.lib.ui.view

import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.baselib.base.BaseFragment

object TaskCenterFactory : () -> BaseFragment {
    override fun invoke(): BaseFragment {
        return createTaskCenterFragment()
    }

    fun createTaskCenterFragment(): BaseFragment {
        return (ARouter.getInstance()
                .build("/mine/TaskCenterFragment")
                .navigation() as BaseFragment).also { it.arguments = Bundle().apply { putInt("task_list_container", 1) } }
    }
}
