/*
 * Binds each queued user to a row with their position, name, ID, gender and age, circular avatar,
 * VIP level and avatar frame. convert passes each row to bindItem. The frame icon URL is looked up
 * through SyAvatarBoxLoader by the user's avatarbox value, and ImageLoader draws both the avatar
 * and the frame.
 */
package com.draretec.voice.voice.lib.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.baselib.widget.GenderAgeView
import com.draretec.voice.baselib.widget.SyVipLevelView
import com.draretec.voice.gift.lib.SyAvatarBoxLoader
import com.draretec.voice.voice.lib.R

class ChatRoomPaimaiAdapter(data: MutableList<SyUserBean>) :
        BaseQuickAdapter<SyUserBean, BaseViewHolder>(R.layout.item_chatroom_paimai, data) {

    override fun convert(helper: BaseViewHolder, item: SyUserBean) {
        bindItem(helper, item)
    }

    protected fun bindItem(helper: BaseViewHolder, item: SyUserBean) {
        // Numbering starts at 1: the row at adapterPosition 2 shows "3".
        helper.setText(R.id.item_chatroom_paimai_num, "${helper.adapterPosition + 1}")
        helper.setText(R.id.item_chatroom_paimai_name, item.username)
        helper.setText(R.id.item_chatroom_paimai_id, "ID:${item.userid}")

        // The nullable lookup lets a layout without this view skip the gender and age step instead
        // of failing.
        helper.itemView.findViewById<GenderAgeView?>(R.id.item_chatroom_paimai_gender)?.run {
            setGenderAge(item.gender, item.age)
        }

        val avatarUrl = item.avatar_imgurl
        val avatarView = helper.getView<ImageView>(R.id.item_chatroom_paimai_icon)
        ImageLoader.showCircleImg(avatarUrl, avatarView, R.drawable.sy_drawable_default_head_photo)
        helper.getView<SyVipLevelView>(R.id.item_chatroom_paimai_level).setLevel(item.level)
        // When the lookup finds no frame, an empty URL is passed, with iv_transparent as the
        // placeholder.
        val iconUrl = SyAvatarBoxLoader.getAvatarBoxByID(item.avatarbox)?.icon ?: ""
        val avatarboxView = helper.getView<ImageView>(R.id.item_chatroom_paimai_avatarbox)
        ImageLoader.showImg(iconUrl, avatarboxView, R.drawable.iv_transparent)

    }


}
