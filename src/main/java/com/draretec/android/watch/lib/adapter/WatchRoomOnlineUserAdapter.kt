/*
 * Binds each online user to a circular avatar, in the order of the list it is given. Avatar taps
 * are reported as child clicks to whoever set the adapter's item-child listener.
 */
package com.draretec.android.watch.lib.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.android.watch.lib.R
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.util.ImageLoader

/**
 * The heads of the users in the room, highest level first.
 */
class WatchRoomOnlineUserAdapter(data: MutableList<SyUserBean>) :
    BaseQuickAdapter<SyUserBean, BaseViewHolder>(R.layout.item_watchroom_online_user, data) {

    override fun convert(helper: BaseViewHolder?, item: SyUserBean?) {
        // A null row or holder draws nothing.
        if (item == null || helper == null) return
        ImageLoader.showCircleImg(item.avatar_imgurl, helper.getView<ImageView>(R.id.item_watchroom_online_avatar))
        helper.addOnClickListener(R.id.item_watchroom_online_avatar)
    }
}
