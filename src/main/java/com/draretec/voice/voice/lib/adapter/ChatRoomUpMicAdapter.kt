/*
 * Binds each SyUserBean to one item_chatroom_upmic row showing its 1-based position, name, ID,
 * gender and age, level, a round avatar and an avatar frame looked up by id. convert passes every
 * row to bindUpMicItem, and the row's up-mic button taps go to the adapter's child-click listener.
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

class ChatRoomUpMicAdapter(data: List<SyUserBean>)
    : BaseQuickAdapter<SyUserBean, BaseViewHolder>(R.layout.item_chatroom_upmic, data) {

    override fun convert(helper: BaseViewHolder, item: SyUserBean) {
        bindUpMicItem(helper, item)
    }

    protected fun bindUpMicItem(helper: BaseViewHolder, item: SyUserBean) {
        // The row number is the adapter position plus one, so the first row reads "1".
        helper.setText(R.id.item_chatroom_upmic_num, (helper.adapterPosition+1).toString())
        helper.setText(R.id.item_chatroom_upmic_name, item.username)
        helper.setText(R.id.item_chatroom_upmic_id, "ID:" + item.userid)
        helper.getView<GenderAgeView>(R.id.item_chatroom_upmic_gender_age).setGenderAge(item.gender, item.age)
        val avatarImgUrl = item.avatar_imgurl
        val icon = helper.getView<ImageView>(R.id.item_chatroom_upmic_icon)
        ImageLoader.showCircleImg(avatarImgUrl, icon, R.drawable.sy_drawable_default_head_photo)
        // Taps on this button reach the listener set with setOnItemChildClickListener, not the
        // whole-row click.
        helper.addOnClickListener(R.id.item_chatroom_upmic_btn_upmic)

        helper.getView<SyVipLevelView>(R.id.item_chatroom_upmic_level).setLevel(item.level)
        // The frame lookup may return null, and then an empty url is passed with the transparent
        // drawable as the placeholder.
        val avatarBoxBean = SyAvatarBoxLoader.getAvatarBoxByID(item.avatarbox)
        val avatarBoxUrl = avatarBoxBean?.icon ?: ""
        val avatarBox = helper.getView<ImageView>(R.id.item_chatroom_upmic_avatarbox)
        ImageLoader.showImg(avatarBoxUrl, avatarBox, R.drawable.iv_transparent)
    }
}
