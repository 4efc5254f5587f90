/*
 * Binds each RedPackBean to a row showing who sent it and how many of its packets are left. Taps
 * on the grab button go to the adapter's item child click listener.
 */
package com.draretec.voice.voice.lib.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.bean.RedPackBean

/**
 * The room's red packets to grab.
 */
class ChatRoomRedPackAdapter(data: MutableList<RedPackBean>) :
        BaseQuickAdapter<RedPackBean, BaseViewHolder>(R.layout.item_chatroom_redpack, data) {

    override fun convert(helper: BaseViewHolder, item: RedPackBean) {
        // A packet with no user fills voice_redpack_from with an empty name rather than failing.
        helper.setText(R.id.item_redpack_name, mContext.getString(R.string.voice_redpack_from, item.user?.username ?: ""))
        // voice_redpack_left gets left and then nums, in that order, for example 3 and then 10.
        helper.setText(R.id.item_redpack_left, mContext.getString(R.string.voice_redpack_left, item.left, item.nums))
        helper.addOnClickListener(R.id.item_redpack_grab)
    }
}
