package com.draretec.voice.common.widget

import com.draretec.voice.baselib.bean.TaskBean

/**
 * The task rows of the Me tab's task center; the same rows as in a room, whose "go" buttons lead
 * to the task's page.
 */
class TaskMineAdapter(data: List<TaskBean>) : TaskAdapter(data)
