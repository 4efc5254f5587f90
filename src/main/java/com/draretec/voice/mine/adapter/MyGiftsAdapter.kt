/*
 * Binds each GiftBean to an item_mine_gifts row with its name and a count capped at 9999.
 * Depending on category_id, the row then shows either a fragment icon or a gift icon with a price.
 */
package com.draretec.voice.mine.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.voice.baselib.bean.GiftBean
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.mine.R

/**
 * 礼物列表适配器
 */
class MyGiftsAdapter (data: List<GiftBean>)
    : BaseQuickAdapter<GiftBean, BaseViewHolder>(R.layout.item_mine_gifts, data) {

    /**
     * 绑定数据
     */
    override fun convert(helper: BaseViewHolder, item: GiftBean) {

        helper.setText(R.id.item_chatroom_gifts_tv_name, item.name)
        // The cap writes back into the bean, so a count of 12000 is shown as "X 9999", and the
        // list data keeps 9999 afterwards.
        if(item.nums > 9999){
            item.nums = 9999
        }
        helper.setText(R.id.item_chatroom_gifts_tv_level, "X "+item.nums)
        //如果category_id == 6 则为“碎片”
        if(item.category_id == 6){
            helper.setGone(R.id.item_chatroom_chips_icon, true)
            helper.setGone(R.id.item_chatroom_gifts_icon, false)
            helper.setGone(R.id.item_chatroom_gifts_tv_price, false)
            ImageLoader.showImg(item.icon,helper.getView<ImageView>(R.id.item_chatroom_chips_icon),R.drawable.base_default_gift_bg)
        }else{
            // Each branch sets all three views, so a recycled row never keeps the other category's
            // layout.
            helper.setGone(R.id.item_chatroom_chips_icon, false)
            helper.setGone(R.id.item_chatroom_gifts_icon, true)
            helper.setGone(R.id.item_chatroom_gifts_tv_price, true)
            // Non-fragment gifts show the price with the 蜜豆 suffix, e.g. price 50 gives "50蜜豆".
            helper.setText(R.id.item_chatroom_gifts_tv_price, (item.price.toString()+"蜜豆"))
            ImageLoader.showImg(item.icon,helper.getView<ImageView>(R.id.item_chatroom_gifts_icon),R.drawable.base_default_gift_bg)
        }
    }
}
