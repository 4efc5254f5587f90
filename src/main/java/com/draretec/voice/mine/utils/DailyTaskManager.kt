/*
 * Keeps two in-memory task lists, today's tasks and new-user tasks, and refills them from the
 * server. A refresh request is queued as work on DailyTaskRequestHandler with a request-type
 * extra, while doRefreshDailyTask and doRefreshNewUserTask clear one list and refill it from the
 * matching response. Claiming a reward or reporting progress queues a new refresh of the matching
 * list when it succeeds. The nested Service exposes both lists and these calls to other modules,
 * and the counts read whatever the lists hold at call time.
 */
package com.draretec.voice.mine.utils

import android.content.Context
import android.content.Intent
import com.alibaba.android.arouter.facade.annotation.Route
import com.draretec.voice.baselib.BaseApplication
import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.baselib.bean.TaskBean
import com.draretec.voice.baselib.provider.route.IDailyTaskService
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.mine.bean.TasksResult
import com.draretec.voice.mine.service.DailyTaskRequestHandler
import com.draretec.voice.mine.widget.PrizeResultPopup
import com.draretec.voice.network.base.BaseHttpLoader
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.api.impl.MineServiceImpl as MineApi
import io.reactivex.Observable
import io.reactivex.functions.Consumer

object DailyTaskManager {
    //每日任务
    private var todayTaskList = mutableListOf<TaskBean>()
    //新用户任务
    private var newUserTaskList = mutableListOf<TaskBean>()

    fun getTodayTaskList(): List<TaskBean> = todayTaskList

    fun getNewUserTaskList(): List<TaskBean> = newUserTaskList

    /**
     * Counts entries with status 2 across both lists: two in today's list and one in the new-user
     * list give 3. Right after a refresh clears a list, its part of the count is 0 until the
     * response adds items back.
     */
    fun getPrizeTaskCount(): Int {
        return todayTaskList.filter { it.status == 2 }.size + newUserTaskList.filter { it.status == 2 }.size
    }

    /**
     * Property form of getPrizeTaskCount().
     */
    val prizeTaskCount: Int
        @JvmName("prizeTaskCount") get() = getPrizeTaskCount()


    fun getNewUserPrizeTaskCount(): Int {
        return newUserTaskList.filter { it.status == 2 }.size
    }


    fun init() {
        LogUtils.d("dailyTask", "init")
    }

    /**
     * 获取任务列表
     */
    fun syncGetDailyTaskList(): Observable<HttpResponse<TasksResult>> =
            BaseHttpLoader.observeThread(MineApi.getDailyTasks())

    /**
     * 获取新用户任务列表
     */
    fun syncGetNewUserTaskList(): Observable<HttpResponse<TasksResult>> =
            BaseHttpLoader.observeThread(MineApi.getNewUserTasks())


    /**
     * 创建签到任务
     */
    private fun createSignTask(): TaskBean {
        return TaskBean(
                title = "签到任务",
                isOpen = true
        )
    }

    /**
     * 刷新每日任务
     */
    fun doRefreshDailyTask() {
        LogUtils.d("dailyTask", " DailyTaskRequestHandler sync fetch new DailyTask")
        // Clearing before adding the sign task keeps that entry at index 0, since server items are
        // only appended after it.
        todayTaskList.clear()
        todayTaskList.add(createSignTask())
        // A failed request, a non-success response, or a null data or list leaves the list holding
        // only the sign task.
        syncGetDailyTaskList().subscribe({
            if (it.isSuccess) {
                it.data?.list?.let {
                    todayTaskList.addAll(it)
                }
            }
        }) { error -> LogUtils.e("refresh task error error:" + error.localizedMessage) }
        LogUtils.d("dailyTask", " DailyTaskRequestHandler sync fetch new DailyTask success:$todayTaskList")
    }

    /**
     * 刷新新用户每日任务
     */
    fun doRefreshNewUserTask() {
        LogUtils.d("dailyTask", " DailyTaskRequestHandler sync fetch newUserTask")
        // No sign entry is added here, so a failed or empty response leaves this list empty.
        newUserTaskList.clear()
        syncGetNewUserTaskList().subscribe({
            if (it.isSuccess) {
                it.data?.list?.let {
                    newUserTaskList.addAll(it)
                }
            }
        }) { error ->
            LogUtils.e("refresh task error error:" + error.localizedMessage)
        }
        LogUtils.d("dailyTask", " DailyTaskRequestHandler sync fetch  newUserTask success:" + todayTaskList)
    }

    /**
     * 请求每日任务
     */
    fun requestDailyTask() {
        LogUtils.d("dailyTask", " call DailyTaskRequestHandler update")
        // This intent differs from the one in requestNewUserTask only in the request-type extra.
        val intent = Intent(BaseApplication.INSTANCE, DailyTaskRequestHandler::class.java)
        intent.putExtra(MineConstants.DAILY_TASK_REQUEST_TYPE, MineConstants.MINE_DAILY_TASK_REFRESH)
        DailyTaskRequestHandler.enqueueWork(BaseApplication.INSTANCE, intent)
    }

    /**
     * 请求新用户任务
     */
    fun requestNewUserTask() {
        LogUtils.d("dailyTask", " call DailyTaskRequestHandler update")
        val intent = Intent(BaseApplication.INSTANCE, DailyTaskRequestHandler::class.java)
        intent.putExtra(MineConstants.DAILY_TASK_REQUEST_TYPE, MineConstants.MINE_NEW_USER_TASK_REFRESH)
        DailyTaskRequestHandler.enqueueWork(BaseApplication.INSTANCE, intent)
    }

    /**
     * 获取每日任务领取奖励
     */
    fun requestDailyTaskPrize(context: Context, task: TaskBean) {
        LogUtils.d("dailyTask", "request prize for task:$task")
        // The context must implement BaseView, or the cast throws ClassCastException; the
        // subscription is bound through its bindAutoDispose.
        BaseHttpLoader.observe<String>(MineApi.getReward(task.id))
            .`as`((context as BaseView).bindAutoDispose())
            .subscribe(Consumer<com.draretec.voice.network.result.HttpResponse<String>> {
                LogUtils.d(it.toString())
                // Success needs code 0 and non-null data; code 0 with null data shows no popup and
                // queues no refresh.
                if (it.code == 0) {
                    it.data?.let {
                        // The refresh is queued before the popup so the daily list is reloaded
                        // after the claim.
                        requestDailyTask()
                        PrizeResultPopup(true, context, { }).show()
                    }
                } else {
                    PrizeResultPopup(false, context).show()
                }
            }, Consumer<Throwable> {
                LogUtils.d(it.toString())
                PrizeResultPopup(false, context).show()
            })
    }

    /**
     * 获取新用户任务领取奖励
     */
    fun requestNewUserTaskPrize(context: Context, task: TaskBean){
        LogUtils.d("dailyTask", "request prize for task:$task")
        // Same flow as requestDailyTaskPrize, but the new-user reward call is made and the
        // new-user list is refreshed on success.
        BaseHttpLoader.observe<String>(MineApi.getNewUserReward(task.id))
            .`as`((context as BaseView).bindAutoDispose())
            .subscribe(Consumer<com.draretec.voice.network.result.HttpResponse<String>> {
                LogUtils.d(it.toString())
                if (it.code == 0) {
                    it.data?.let {
                        requestNewUserTask()
                        PrizeResultPopup(true, context, { }).show()
                    }
                } else {
                    PrizeResultPopup(false, context).show()
                }
            }, Consumer<Throwable> {
                LogUtils.d(it.toString())
                PrizeResultPopup(false, context).show()
            })
    }


    /**
     * 上报任务进度
     * 1-5 上报成功后刷新每日任务，6-10 上报成功后刷新新用户任务
     * @param giftId 上报送礼物或者充值类的id
     * @param giftNum 上报送礼物或者充值类的个数
     */
    fun reportTask(taskType: Int, giftId: Int, giftNum: Int,anchorID: Int) {
        // Only types 1 to 10 are sent; any other type is dropped with no request and no log.
        if(taskType==1 ||
                taskType==2 ||
                taskType==3 ||
                taskType==4 ||
                taskType==5 ||
                taskType==6 ||
                taskType==7 ||
                taskType==8 ||
                taskType==9 ||
                taskType==10) {

            // This report is not bound to any lifecycle, unlike the reward requests.
            BaseHttpLoader.observe<Void>(MineApi.reportTask(taskType, giftId, giftNum,anchorID))
                .subscribe({
                    LogUtils.d("dailyTask", "report taskType:$taskType ,giftId:$giftId ,giftNum : $giftNum report success， anchorID: $anchorID")
                    // The type picks the list to reload: type 3 queues requestDailyTask, type 7
                    // queues requestNewUserTask.
                    when (taskType) {
                        1,2,3,4,5 ->requestDailyTask()
                        6,7,8,9,10 ->requestNewUserTask()
                    }
                }) { error ->
                    LogUtils.d("dailyTask", "taskType:$taskType ,giftId:$giftId ,giftNum : $giftNum report fail :" + error.localizedMessage)
                }
        }
    }

    /**
     * The tasks as the other modules reach them, at "/mine/DailyTaskManager": one list, today's
     * tasks (the sign-in entry first) followed by the new-user tasks.
     */
    @Route(path = "/mine/DailyTaskManager")
    class Service : IDailyTaskService {
        /**
         * Nothing is set up here; the lists live in the enclosing object.
         */
        override fun init(context: Context?) {
        }

        override fun reportTask(type: Int, giftId: Int, count: Int, userId: Int) =
            DailyTaskManager.reportTask(type, giftId, count, userId)

        /**
         * Builds a new list on each call, with today's tasks first and new-user tasks after them.
         */
        override fun getTaskList(): List<TaskBean> = todayTaskList + newUserTaskList

        /**
         * Queues both refreshes, so both lists are reloaded.
         */
        override fun requestTaskList() {
            requestDailyTask()
            requestNewUserTask()
        }

        override fun requestPrize(context: Context, task: TaskBean) {
            // Membership uses TaskBean equality; any task not found in the new-user list,
            // including one in neither list, is claimed through the daily reward call.
            if (newUserTaskList.contains(task)) {
                requestNewUserTaskPrize(context, task)
            } else {
                requestDailyTaskPrize(context, task)
            }
        }
    }
}
