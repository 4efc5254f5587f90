/*
 * Fills each row of the finger-game list from one game entry: the publisher's circular avatar with
 * a default head image, a caption naming the publisher, the prize icon, and a short end time. Taps
 * on the row root go out through the adapter's child-click listener.
 */
package com.draretec.voice.fingergame.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.fingergame.R
import com.draretec.voice.fingergame.bean.FingerGameBean

class FingerGameListAdapter(data: List<FingerGameBean>) : BaseQuickAdapter<FingerGameBean, BaseViewHolder> (R.layout.item_chatroom_fingergame_list,data) {

    override fun convert(helper: BaseViewHolder, item: FingerGameBean) {
        //头像
        ImageLoader.showCircleImg(item.publisher_avatar,helper.getView(R.id.head),R.drawable.sy_drawable_default_head_photo)
        //描述
        helper.setText(R.id.msg,"${item.publisher_name}发起了猜拳")
        //奖品
        ImageLoader.showImg(item.gift_icon,helper.getView(R.id.prize))
        //时间
        val time = item.end_at.split(" ").firstOrNull()?:item.end_at
        val index = time.indexOf(":")
        // The time is the first space-separated part of end_at, cut before its first colon, so a
        // first part of "18:30" gives "18" and the row reads "18结束".
        val text = time.substring(0,index)
        helper.setText(R.id.time,"${text}结束")
        helper.addOnClickListener(R.id.item_fingergame_root)
    }
}
