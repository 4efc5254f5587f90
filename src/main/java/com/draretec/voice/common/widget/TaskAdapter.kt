/*
 * Binds each TaskBean's title and chooses the text of its button; taps are reported through the
 * item-child listener for common_task_btn.
 */
package com.draretec.voice.common.widget

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.voice.baselib.bean.TaskBean
import com.draretec.voice.common.R

/**
 * The tasks: each with its button, which says what a tap does (go and do it, claim its prize, or
 * nothing: done).
 */
open class TaskAdapter(data: List<TaskBean>) :
    BaseQuickAdapter<TaskBean, BaseViewHolder>(R.layout.common_item_task, data) {

    override fun convert(helper: BaseViewHolder, item: TaskBean) {
        helper.setText(R.id.common_task_title, item.title)
        // isSign is checked first, so a sign task shows the sign text whatever its status; status
        // 2 shows claim, 3 done, and any other value, e.g. 1, shows go.
        helper.setText(R.id.common_task_btn, when {
            item.isSign -> mContext.getString(R.string.common_task_sign)
            item.status == 2 -> mContext.getString(R.string.common_task_claim)
            item.status == 3 -> mContext.getString(R.string.common_task_done)
            else -> mContext.getString(R.string.common_task_go)
        })
        helper.addOnClickListener(R.id.common_task_btn)
    }
}
