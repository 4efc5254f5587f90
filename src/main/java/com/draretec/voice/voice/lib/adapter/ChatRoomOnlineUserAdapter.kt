/*
 * Binds one SyUserBean of the room's user list to a row: the name, the id prefixed with "ID:", the
 * gender and age badge, the VIP level view and a round avatar.
 */
package com.draretec.voice.voice.lib.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.baselib.widget.GenderAgeView
import com.draretec.voice.baselib.widget.SyVipLevelView
import com.draretec.voice.voice.lib.R

/**
 * The users in the room.
 */
class ChatRoomOnlineUserAdapter(data: MutableList<SyUserBean>) :
        BaseQuickAdapter<SyUserBean, BaseViewHolder>(R.layout.item_chatroom_online_user, data) {

    /**
     * Every view is set on each bind, because a recycled row keeps whatever the previous user put
     * in it.
     */
    override fun convert(helper: BaseViewHolder, item: SyUserBean) {
        helper.setText(R.id.item_online_user_name, item.username)
        helper.setText(R.id.item_online_user_id, "ID:${item.userid}")
        helper.getView<GenderAgeView>(R.id.item_online_user_gender).setGenderAge(item.gender, item.age)
        helper.getView<SyVipLevelView>(R.id.item_online_user_level).setLevel(item.level)
        ImageLoader.showCircleImg(item.avatar_imgurl, helper.getView<ImageView>(R.id.item_online_user_icon), R.drawable.sy_drawable_default_head_photo)
    }
}
