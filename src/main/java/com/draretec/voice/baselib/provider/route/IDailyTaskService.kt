/*
 * A task service whose many names collapse into three calls: reportTask, requestTaskList followed
 * by getTaskList, and requestPrize.
 */
package com.draretec.voice.baselib.provider.route

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider
import com.draretec.voice.baselib.bean.TaskBean

/**
 * The daily and new-user tasks, at "/mine/DailyTaskManager".
 */
interface IDailyTaskService : IProvider {

    /**
     * Reports progress on a task type (1-5 daily, 6-10 new user); giftId and count are for gift
     * and top-up tasks, userId for the anchor of a video room.
     */
    fun reportTask(type: Int, giftId: Int = 0, count: Int = 0, userId: Int = 0)

    /**
     * completeTask, finishTask and doTask pass only type, so giftId, count and userId are 0.
     */
    fun completeTask(type: Int) = reportTask(type)

    fun finishTask(type: Int) = reportTask(type)

    fun doTask(type: Int) = reportTask(type)

    fun getTaskList(): List<TaskBean>

    /**
     * Fetches the tasks again; the list is then read with getTaskList.
     */
    fun requestTaskList()

    fun fetchTaskList() = requestTaskList()

    fun refreshTasks() = requestTaskList()

    /**
     * Claims the prize of a finished task (status 2).
     */
    fun requestPrize(context: Context, task: TaskBean)

    /**
     * startTask claims the prize through requestPrize and starts nothing else.
     */
    fun startTask(context: Context, task: TaskBean) = requestPrize(context, task)
}
