package com.draretec.voice.mine.bean

import com.draretec.voice.baselib.bean.TaskBean

/**
 * The daily or the new-user tasks.
 */
data class TasksResult(var list: List<TaskBean>? = null)
