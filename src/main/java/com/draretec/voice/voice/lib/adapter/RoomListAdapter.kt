/*
 * Binds each RoomBean of a category list to a row: the cover, the name, the description and the
 * online count.
 */
package com.draretec.voice.voice.lib.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.voice.lib.R

/**
 * A room of a category's list: cover, name, description and how many are in it.
 */
class RoomListAdapter(data: List<RoomBean>) : BaseQuickAdapter<RoomBean, BaseViewHolder>(R.layout.item_room_list, data) {

    override fun convert(helper: BaseViewHolder, item: RoomBean) {
        // The cover is fetched as a View and cast, so item_room_icon must be an ImageView in
        // item_room_list.
        ImageLoader.showImg(item.icon, helper.getView<View>(R.id.item_room_icon) as ImageView)
        helper.setText(R.id.item_room_name, item.name)
        helper.setText(R.id.item_room_desc, item.desc)
        // String.format fills myroom_online_num with concurrentUser, for example 25 in place of
        // its format specifier.
        helper.setText(R.id.item_room_online, String.format(mContext.getString(R.string.myroom_online_num), item.concurrentUser))
    }
}
