/*
 * Binds each GiftBean of a gift tab to one card. setSelectGift stores the picked gift and rebinds
 * the whole list. Each convert call then compares its row with that gift to choose the lit or
 * plain background, and fills in the name, the price, the backpack count and the icon.
 */
package com.draretec.voice.voice.lib.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.voice.baselib.bean.GiftBean
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.voice.lib.R

/**
 * The gifts of one tab of the gift panel; the picked one is lit. A backpack gift (currentType 4)
 * shows how many are left instead of its price.
 */
class ChatRoomGiftsAdapter(data: List<GiftBean>) : BaseQuickAdapter<GiftBean, BaseViewHolder>(R.layout.item_chatroom_gifts, data) {

    /**
     * The last gift passed to setSelectGift, or null when none is picked. Every convert call reads
     * it.
     */
    private var mSelectGift: GiftBean? = null

    /**
     * Rebinds all rows rather than two positions, because the row that was lit before is not
     * tracked by position.
     */
    fun setSelectGift(gift: GiftBean?) {
        mSelectGift = gift
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: GiftBean) {
        // 点亮：id 与 type 都和选中礼物相同时显示选中背景
        val selected = item.giftid == mSelectGift?.giftid && item.currentType == mSelectGift?.currentType
        // A gift with the same giftid but another currentType, such as a backpack copy (4), stays
        // on the plain background.
        helper.setBackgroundRes(R.id.item_chatroom_gifts_layout,
                if (selected) R.drawable.iv_chatroom_gift_selected_bg else R.drawable.iv_chatroom_gift_unselected_bg)
        helper.setText(R.id.item_chatroom_gifts_tv_name, item.name)
        helper.setText(R.id.item_chatroom_gifts_tv_price, "${item.price}蜜豆")
        // With currentType 4 the level view is shown with the count, so nums 3 gives "X 3". For
        // any other type, setGone(..., false) hides the view.
        if (item.currentType == 4) {
            helper.setGone(R.id.item_chatroom_gifts_tv_level, true)
            helper.setText(R.id.item_chatroom_gifts_tv_level, "X ${item.nums}")
        } else {
            helper.setGone(R.id.item_chatroom_gifts_tv_level, false)
        }
        ImageLoader.showImg(item.icon, helper.getView(R.id.item_chatroom_gifts_icon), R.drawable.base_default_gift_bg)
    }
}
