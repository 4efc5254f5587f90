/*
 * Lists each category's title and colours the one matching selected. With no earlier choice,
 * selected is null and every title keeps the plain colour.
 */
package com.draretec.voice.order.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.voice.order.R
import com.draretec.voice.order.bean.OrderTitleTypeBean

/**
 * The categories to publish a skill in; the one chosen before is drawn in the accent colour.
 */
class OrderSelectTypeAdapter(data: List<OrderTitleTypeBean>, private val selected: OrderTitleTypeBean?) :
    BaseQuickAdapter<OrderTitleTypeBean, BaseViewHolder>(R.layout.item_order_select_type, data) {

    override fun convert(helper: BaseViewHolder, item: OrderTitleTypeBean) {
        helper.setText(R.id.item_order_select_type_name, item.title)
        // Matching is by id, not by instance, so a selected bean taken from another list still
        // marks its category.
        helper.setTextColor(R.id.item_order_select_type_name, Color.parseColor(if (item.id == selected?.id) "#FF6B8B" else "#333333"))
    }
}
