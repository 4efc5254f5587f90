/*
 * Adapter of the gift receivers: BaseQuickAdapter binds each user's avatar and name, and convert
 * picks the row background from selectUsers by the row's adapter position.
 */
package com.draretec.voice.voice.lib.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.voice.lib.R

/**
 * The receivers of the gift panel. Both lists belong to the panel, which changes them and then
 * calls notifyDataSetChanged; a receiver is picked when selectUsers holds it at its position.
 */
class ChatRoomGiftUserAdapter(users: List<SyUserBean>, private val selectUsers: Map<Int, SyUserBean?>) :
        BaseQuickAdapter<SyUserBean, BaseViewHolder>(R.layout.item_chatroom_gift_user, users) {

    override fun convert(helper: BaseViewHolder, item: SyUserBean) {
        // A missing key and a null value both read as null, so {0: A, 2: null} marks only row 0 as
        // picked. Selection follows positions, not users, so reordering the users without rekeying
        // the map moves the selection.
        val selected = selectUsers[helper.adapterPosition] != null
        ImageLoader.showCircleImg(item.avatar_imgurl, helper.getView(R.id.item_chatroom_gift_user_avatar))
        helper.setText(R.id.item_chatroom_gift_user_name, item.username)
        helper.setBackgroundRes(R.id.item_chatroom_gift_user_layout,
                if (selected) R.drawable.iv_chatroom_gift_user_selected_bg else R.drawable.iv_chatroom_gift_user_unselected_bg)
    }
}
