/*
 * Supplies the daily-task version of MineTaskFragment by handing each task hook to the
 * IDailyTaskService that ARouter resolves at "/mine/DailyTaskManager", looked up again on every
 * call.
 */
package com.draretec.voice.common.ui

import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.baselib.bean.TaskBean
import com.draretec.voice.baselib.provider.route.IDailyTaskService

/**
 * des : 每日任务
 */
class DailyTaskFragment : MineTaskFragment() {

    /**
     * Only starts the request; results are read later through getTaskList.
     */
    override fun requestTaskList() {
        (ARouter.getInstance().build("/mine/DailyTaskManager").navigation() as IDailyTaskService).requestTaskList()
    }

    override fun getTaskList(): List<TaskBean> {
        // Returns whatever list the service currently holds.
        return (ARouter.getInstance().build("/mine/DailyTaskManager").navigation() as IDailyTaskService).getTaskList()
    }

    override fun requestPrize(context: Context, task: TaskBean) {
        (ARouter.getInstance().build("/mine/DailyTaskManager").navigation() as IDailyTaskService).requestPrize(context, task)
    }
}
