/*
 * Adapter of the emoji grid: BaseQuickAdapter inflates item_chatroom_emoji for each row, and
 * convert fills the row's name text and icon image from that row's EmojiBean.
 */
package com.draretec.voice.voice.lib.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.message.center.lib.bean.EmojiBean
import com.draretec.voice.voice.lib.R

/**
 * The room's emoji panel.
 */
class ChatRoomEmojiAdapter(data: MutableList<EmojiBean>) :
        BaseQuickAdapter<EmojiBean, BaseViewHolder>(R.layout.item_chatroom_emoji, data) {

    override fun convert(helper: BaseViewHolder, item: EmojiBean) {
        helper.setText(R.id.item_emoji_name, item.name)
        ImageLoader.showImg(item.icon, helper.getView<ImageView>(R.id.item_emoji_icon), R.drawable.base_default_image)
    }
}
