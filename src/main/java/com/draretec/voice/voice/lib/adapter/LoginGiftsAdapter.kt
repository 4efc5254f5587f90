/*
 * Binds gift cells for a list: each row gets a background chosen by matching it against
 * mSelectGift, then the gift name, an optional count and the icon.
 */
package com.draretec.voice.voice.lib.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.voice.baselib.bean.GiftBean
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.voice.lib.R

class LoginGiftsAdapter(data: List<GiftBean>) : BaseQuickAdapter<GiftBean, BaseViewHolder>(R.layout.item_login_gifts, data) {

    private var mSelectGift: GiftBean? = null

    override fun convert(helper: BaseViewHolder, item: GiftBean) {
        bindGift(helper, item)
    }

    /**
     * A row counts as selected only when both giftid and currentType equal those of mSelectGift,
     * so the same giftid under another currentType stays unselected.
     */
    protected fun bindGift(helper: BaseViewHolder, item: GiftBean)  {
        // 点亮：id 与 type 都和选中礼物相同时显示选中背景
        val id = if (item?.giftid == mSelectGift?.giftid && item?.currentType == mSelectGift?.currentType)
            R.drawable.iv_chatroom_gift_selected_bg
        else
            R.drawable.iv_chatroom_gift_unselected_bg
        helper.setBackgroundRes(R.id.item_chatroom_gifts_layout,id)
        helper.setText(R.id.item_chatroom_gifts_tv_name, item?.name)
        // A null nums counts as 0, so the label shows "X 3" for a count of 3 and is hidden for 0,
        // null or negative counts.
        if(item?.nums?:0 > 0){
            helper.setGone(R.id.item_chatroom_gifts_tv_level,true)
            helper.setText(R.id.item_chatroom_gifts_tv_level, "X ${item?.nums}")
        }else{
            helper.setGone(R.id.item_chatroom_gifts_tv_level,false)
        }
        val icon = item?.icon
        val imageView = helper.getView<View>(R.id.item_chatroom_gifts_icon)
        ImageLoader.showImg(icon,imageView as ImageView)
    }

}
