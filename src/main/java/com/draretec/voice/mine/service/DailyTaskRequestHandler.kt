/*
 * Runs a task refresh as background work. A caller enqueues an intent through enqueueWork.
 * onHandleWork then reads the request type from it, refreshes the matching task list through
 * DailyTaskManager, and posts a DAILY_TASK event on the default EventBus. An intent with a missing
 * or unknown type does nothing and posts nothing.
 */
package com.draretec.voice.mine.service

import android.content.Context
import android.content.Intent
import android.support.v4.app.JobIntentService
import com.draretec.voice.baselib.bean.EventMessage
import com.draretec.voice.baselib.constant.EventCodes
import com.draretec.voice.mine.utils.DailyTaskManager
import com.draretec.voice.mine.utils.MineConstants
import org.greenrobot.eventbus.EventBus

/**
 * Fetches the daily or the new-user tasks in the background, as the intent's
 * MineConstants.DAILY_TASK_REQUEST_TYPE says, then tells the task screens to show them again.
 */
class DailyTaskRequestHandler : JobIntentService() {

    companion object {
        /**
         * JobIntentService needs the same job ID on every enqueue for this class; a fixed constant
         * keeps it the same.
         */
        private const val JOB_ID = 0x7a5c

        /**
         * Any context can enqueue; requests are handled one at a time on a background thread.
         */
        fun enqueueWork(context: Context, work: Intent) {
            enqueueWork(context, DailyTaskRequestHandler::class.java, JOB_ID, work)
        }
    }

    override fun onHandleWork(intent: Intent) {
        // A missing extra is null and falls to else.
        when (intent.getStringExtra(MineConstants.DAILY_TASK_REQUEST_TYPE)) {
            // The event is posted only after this call returns.
            MineConstants.MINE_DAILY_TASK_REFRESH -> DailyTaskManager.doRefreshDailyTask()
            MineConstants.MINE_NEW_USER_TASK_REFRESH -> DailyTaskManager.doRefreshNewUserTask()
            else -> return
        }
        // Posted only after one of the two refreshes has run.
        EventBus.getDefault().post(EventMessage(EventCodes.DAILY_TASK))
    }
}
