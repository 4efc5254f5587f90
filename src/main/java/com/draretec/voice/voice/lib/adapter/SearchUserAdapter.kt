/*
 * Binds each user of a search result to a row. Taps on the row's room button go to the adapter's
 * item child click listener, and the button is shown only when the user's streamer_roomid is above
 * 0.
 */
package com.draretec.voice.voice.lib.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.baselib.widget.GenderAgeView
import com.draretec.voice.voice.lib.R

/**
 * A user found by the search: avatar, name, id, and a way into the room they are in.
 */
class SearchUserAdapter(data: List<SyUserBean>) : BaseQuickAdapter<SyUserBean, BaseViewHolder>(R.layout.voice_item_search_user, data) {

    override fun convert(helper: BaseViewHolder, item: SyUserBean) {
        ImageLoader.showCircleImg(item.avatar_imgurl, helper.getView<ImageView>(R.id.search_user_avatar))
        helper.setText(R.id.search_user_name, item.username)
        // The numeric userid is turned into a string before it fills the search_user_id format.
        helper.setText(R.id.search_user_id, String.format(mContext.getString(R.string.search_user_id), item.userid.toString()))
        helper.getView<GenderAgeView>(R.id.search_user_gender).setGenderAge(item.gender, item.age)
        // Only a user in a room can be followed into it.
        helper.setGone(R.id.search_user_room, item.streamer_roomid > 0)
        // The listener is added on every row, but a row whose room button is gone has nothing to
        // tap.
        helper.addOnClickListener(R.id.search_user_room)
    }
}
