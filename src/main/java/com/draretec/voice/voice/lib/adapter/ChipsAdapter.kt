/*
 * Binds each ChipsBean to an item_chips row showing its name and fragment cost, with a layout
 * chosen by the constructor's type. Type 1 shows the gift image and gift chip icon. Any other
 * value shows the decoration image and icon, and sets the exchange button to owned or exchangeable
 * from have_prop. In both modes, exchange button taps go to the child-click listener.
 */
package com.draretec.voice.voice.lib.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.bean.ChipsBean

/**
 * type selects the layout for every row: 1 is gift mode and any other value is decoration mode.
 */
class ChipsAdapter(data: List<ChipsBean>, val type: Int) : BaseQuickAdapter<ChipsBean, BaseViewHolder>(R.layout.item_chips, data) {

    override fun convert(helper: BaseViewHolder, item: ChipsBean) {
        bindChipItem(helper, item)
    }

    protected fun bindChipItem(helper: BaseViewHolder, item: ChipsBean) {
        helper.setText(R.id.chips_name, item.product_name)
        helper.setText(R.id.chips_price, item.need_fragment.toString() + "")
        if (type == 1) {
            // setGone(id, true) shows a view and false hides it. Both image views are set on every
            // bind because a recycled row may still hold the other mode's visibility.
            helper.setGone(R.id.gift_chips, true)
            helper.setGone(R.id.decoration_chips, false)
            val avatarImgUrl = item.product_pic
            val avatarBox = helper.getView<ImageView>(R.id.gift_chips)
            ImageLoader.showImg(avatarImgUrl, avatarBox, R.drawable.base_default_gift_bg)
            helper.setImageResource(R.id.chips_icon, R.drawable.gift_chips)
        } else {
            helper.setGone(R.id.decoration_chips, true)
            helper.setGone(R.id.gift_chips, false)
            val avatarImgUrl = item.product_pic
            val avatarBox = helper.getView<ImageView>(R.id.decoration_chips)
            ImageLoader.showImg(avatarImgUrl, avatarBox, R.drawable.base_default_gift_bg)
            helper.setImageResource(R.id.chips_icon, R.drawable.decoration_chips)

            // have_prop 1 shows "已拥有" (owned) with the owned background. Any other value restores
            // "兑换" (exchange) and the normal background, so a recycled owned row is reset.
            if (item.have_prop == 1) {
                helper.setText(R.id.exchage_btn, "已拥有")
                helper.setBackgroundRes(R.id.exchage_btn,R.drawable.item_bg_btn_exchange_gift_alreadhave)
            } else {
                helper.setText(R.id.exchage_btn, "兑换")
                helper.setBackgroundRes(R.id.exchage_btn,R.drawable.item_bg_btn_exchange_gift)
            }
        }
        // This is registered in both modes, so a tap on the button also arrives for an owned
        // decoration.
        helper.addOnClickListener(R.id.exchage_btn)
    }
}
