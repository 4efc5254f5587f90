/*
 * Binds rows for a list of rooms: the icon through ImageLoader.showRoomTag, the name, an online
 * count formatted from a string resource, an open or closed state and an owner or admin label.
 * convert passes every row to bindRoom.
 */
package com.draretec.voice.voice.lib.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.voice.lib.R

class MyRoomListAdapter(data: List<RoomBean>) : BaseQuickAdapter<RoomBean, BaseViewHolder>(R.layout.item_myroom_list, data) {

    override fun convert(helper: BaseViewHolder, item: RoomBean) {
        bindRoom(helper, item)
    }

    protected fun bindRoom(helper: BaseViewHolder, item: RoomBean)  {
        val icon = item?.icon
        val view = helper?.getView<View>(R.id.myroom_iv_icon)
        ImageLoader.showRoomTag(icon, view as ImageView, 20)
        helper?.setText(R.id.myroom_tv_name,item?.name)
        // myroom_online_num is used as a format pattern, with concurrentUser as its single
        // argument.
        helper?.setText(R.id.myroom_tv_numonline,  String.format(mContext.getString(R.string.myroom_online_num), item?.concurrentUser) )
        // Only status 0 counts as open; any other value, null included, gets the closed text and
        // drawable.
        if(item?.status == 0){
            helper?.setText(R.id.myroom_tv_state,  mContext.getString(R.string.my_room_state_open))
            helper?.setBackgroundRes(R.id.myroom_iv_state, R.drawable.iv_state_open)
        }else{
            helper?.setText(R.id.myroom_tv_state,  mContext.getString(R.string.my_room_state_close))
            helper?.setBackgroundRes(R.id.myroom_iv_state, R.drawable.iv_state_close)
        }
        // Only role 1 is labelled owner; every other role, null included, falls to admin.
        if(item?.role == 1){
            helper?.setText(R.id.myroom_tv_type,  R.string.myroom_ow)
            helper?.setBackgroundRes(R.id.myroom_tv_type, R.drawable.iv_myroom_owner_bg)
        }else{
            helper?.setText(R.id.myroom_tv_type,  R.string.myroom_admin)
            helper?.setBackgroundRes(R.id.myroom_tv_type, R.drawable.iv_myroom_admin_bg)
        }
    }

}
