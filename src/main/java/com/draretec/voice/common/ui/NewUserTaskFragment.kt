/*
 * Delegates fetching, refreshing and prize claims for the task list to the service found at the
 * "/mine/DailyTaskManager" route. After the parent shows the list, it checks whether every task is
 * finished. When taskType is 1 and every task has status 3, it sets the new-user-finished flag in
 * SpManager.
 */
package com.draretec.voice.common.ui

import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.baselib.bean.TaskBean
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.baselib.provider.route.IDailyTaskService

class NewUserTaskFragment : MineTaskFragment() {

    override fun getTaskList(): List<TaskBean> {
        return (ARouter.getInstance().build("/mine/DailyTaskManager").navigation() as IDailyTaskService).getTaskList()
    }

    override fun requestTaskList() {
        (ARouter.getInstance().build("/mine/DailyTaskManager").navigation() as IDailyTaskService).requestTaskList()
    }

    override fun requestPrize(context: Context, task: TaskBean) {
        (ARouter.getInstance().build("/mine/DailyTaskManager").navigation() as IDailyTaskService).requestPrize(context, task)
    }

    override fun showTaskList() {
        super.showTaskList()
        swapTabIfFinishNewUserTask()
    }

    private fun swapTabIfFinishNewUserTask() {
        if (taskType == 1) {
            // The list is fetched again from the service rather than reused from the parent, so
            // the check sees whatever the service holds now.
            val taskList = (ARouter.getInstance().build("/mine/DailyTaskManager").navigation() as IDailyTaskService).getTaskList()
            // An empty list never counts as finished, so the flag stays unset.
            if (taskList.isNotEmpty()) {
                var hasUnfinished = false //是否有未完成的任务
                for (taskBean in taskList) { //判断是否全部完成任务
                    if (taskBean.status != 3) {
                        hasUnfinished = true
                        break
                    }
                }
                // Once the flag is true it is not written again.
                if (!hasUnfinished && !SpManager.getNewUserTaskFinished()) { //全部完成任务
                    SpManager.setNewUserTaskFinished(true)
                }
            }
        }
    }
}
