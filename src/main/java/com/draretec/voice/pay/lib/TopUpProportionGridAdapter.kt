/*
 * Fills each grid cell of recharge options with its bonus badge, coin amount, price and selected
 * state. It reads everything from the TopUpProportion item, so a change in selection only appears
 * after the caller updates the items and refreshes the adapter.
 */
package com.draretec.voice.pay.lib

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class TopUpProportionGridAdapter(dataList: List<TopUpProportion>) :
    BaseQuickAdapter<TopUpProportion, BaseViewHolder>(R.layout.mine_layout_top_up_gird_item, dataList) {


    override fun convert(holder: BaseViewHolder?, proportion: TopUpProportion?) {
        // Binding is skipped for a null holder or item.
        if (holder == null || proportion == null) return

        holder.getView<TextView>(R.id.recharge_give_coin).apply {
            // The badge is hidden when neither bonus is positive.
            if (proportion.first_give_coin <= 0 && proportion.normal_give_coin <= 0) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                // The first-recharge bonus wins over the normal one: first 10 and normal 5 show
                // "首充送10" on the first-recharge background.
                if (proportion.first_give_coin > 0) {
                    setBackgroundResource(R.drawable.recharge_give_coin_bg_first)
                    text = "首充送${proportion.first_give_coin}"
                } else {
                    setBackgroundResource(R.drawable.recharge_give_coin_bg)
                    text = "充值送${proportion.normal_give_coin}"
                }
            }
        }
        holder.setText(R.id.mine_recharge_tv_shining, proportion.coin.toString())
        holder.setText(R.id.mine_recharge_tv_rmb, "￥" + proportion.price)
        var view = holder.getView<RelativeLayout>(R.id.mine_top_up_container)
        // The selected state comes from the item itself, and this adapter never changes it.
        view.isSelected = proportion.isSelected
        // The check icon is shown only for the selected item and is gone for all others.
        holder.setGone(R.id.mine_recharge_iv_item_selected, proportion.isSelected)
    }

}
