/*
 * The layout is fixed from isHouse when the adapter is built. convert fills every card the same
 * way, apart from the avatar's shape.
 */
package com.draretec.voice.order.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.order.R
import com.draretec.voice.order.bean.OrderListBean

/**
 * The streamer cards of a tab: a grid of streamers (isHouse) or rows showing the first skill.
 * Taps on the card and on the live badge go to the child click listener.
 */
class OrderListPageAdapter(data: MutableList<OrderListBean>, private val isHouse: Boolean) :
    BaseQuickAdapter<OrderListBean, BaseViewHolder>(if (isHouse) R.layout.item_order_list_house else R.layout.item_order_list, data) {

    override fun convert(helper: BaseViewHolder, item: OrderListBean) {
        if (isHouse) {
            ImageLoader.showImg(item.userinfo.avatar_imgurl, helper.getView(R.id.item_order_avatar))
        } else {
            ImageLoader.showCircleImg(item.userinfo.avatar_imgurl, helper.getView(R.id.item_order_avatar))
        }
        helper.setText(R.id.item_order_name, item.userinfo.username)
        // skillInfo may be null or empty, and then both skill texts are set empty, which also
        // clears text left over from a recycled card.
        val skill = item.skillInfo?.firstOrNull()
        helper.setText(R.id.item_order_skill, skill?.skillName ?: "")
        helper.setText(R.id.item_order_price, skill?.price ?: "")
        // Only liveStatus 1 shows the badge; any other value hides it and frees its space.
        helper.getView<View>(R.id.item_order_online_bg).visibility = if (item.liveStatus == 1) View.VISIBLE else View.GONE
        // Both ids are registered so the child-click listener can tell a card tap from a badge tap
        // by view id.
        helper.addOnClickListener(R.id.item_order_bg)
        helper.addOnClickListener(R.id.item_order_online_bg)
    }
}
