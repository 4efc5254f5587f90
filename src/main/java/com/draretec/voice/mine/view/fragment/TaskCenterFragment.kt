/*
 * Hosts DailyTaskFragment as a child and passes this fragment's arguments on to it.
 */
package com.draretec.voice.mine.view.fragment

import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.common.ui.DailyTaskFragment
import com.draretec.voice.mine.R

/**
 * 任务中心: the daily and the new-user tasks in one list. Its arguments go on to the list
 * (task_list_container 1: shown in a room).
 */
@Route(path = "/mine/TaskCenterFragment")
class TaskCenterFragment : BaseFragment() {

    override fun provideLayout(): Int = R.layout.mine_fragment_task_center

    override fun initView(rootView: View) {
        // Skipped when a child has already been restored, so recreation does not add a second
        // list.
        if (childFragmentManager.findFragmentById(R.id.mine_task_center_container) == null) {
            val tasks = DailyTaskFragment()
            // The child gets a copy of the arguments, separate from this fragment's bundle. With
            // no arguments, it gets an empty bundle.
            tasks.arguments = Bundle(arguments ?: Bundle())
            childFragmentManager.beginTransaction().add(R.id.mine_task_center_container, tasks).commit()
        }
    }
}
