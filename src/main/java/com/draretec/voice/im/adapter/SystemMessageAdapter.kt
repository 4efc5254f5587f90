/*
 * Binds one official notice per row: its time, title and body as the server sent them, plus a link
 * marker. The marker shows only when the url is non-empty. No click listener is registered here.
 */
package com.draretec.voice.im.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.voice.baselib.bean.SystemMessageList
import com.draretec.voice.im.R

/**
 * The official notices; one with a link shows where to tap.
 */
class SystemMessageAdapter(data: MutableList<SystemMessageList.SystemMessage>) :
        BaseQuickAdapter<SystemMessageList.SystemMessage, BaseViewHolder>(R.layout.im_item_system_message, data) {

    override fun convert(helper: BaseViewHolder, item: SystemMessageList.SystemMessage) {
        helper.setText(R.id.im_system_time, item.create_time)
                .setText(R.id.im_system_item_title, item.title)
                .setText(R.id.im_system_content, item.content)
                .setGone(R.id.im_system_link, item.url.isNotEmpty())
    }
}
