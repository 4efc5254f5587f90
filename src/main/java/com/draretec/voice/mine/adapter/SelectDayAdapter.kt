/*
 * Lists a prop's price tiers and marks the one the caller already chose; the choice is fixed when
 * the adapter is built.
 */
package com.draretec.voice.mine.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.voice.mine.R
import com.draretec.voice.mine.bean.PriceBean

/**
 * A prop's price tiers (days for beans); the chosen one is marked.
 */
class SelectDayAdapter(data: List<PriceBean>, private val selected: PriceBean?) :
    BaseQuickAdapter<PriceBean, BaseViewHolder>(R.layout.mine_item_select_day, data) {

    override fun convert(helper: BaseViewHolder, item: PriceBean) {
        // The format string gets the duration first and the price second.
        helper.setText(R.id.mine_select_day_text, mContext.getString(R.string.mine_select_day, item.duration, item.price))
        // This is data-class equality, so any tier with the same price and duration counts as
        // chosen. A null selection marks no row.
        helper.itemView.isSelected = item == selected
    }
}
