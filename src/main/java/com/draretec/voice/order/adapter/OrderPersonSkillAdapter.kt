/*
 * Fills each skill row with its image, name and price, plus a status label picked from status.
 */
package com.draretec.voice.order.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.voice.baselib.bean.OrderSkillBean
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.order.R

/**
 * The skills on a profile with their state: 1 taking orders, 0 paused, others under review.
 */
class OrderPersonSkillAdapter(data: MutableList<OrderSkillBean>) :
    BaseQuickAdapter<OrderSkillBean, BaseViewHolder>(R.layout.item_order_person_skill, data) {

    override fun convert(helper: BaseViewHolder, item: OrderSkillBean) {
        ImageLoader.showImg(item.skillimg, helper.getView(R.id.item_order_person_img))
        helper.setText(R.id.item_order_person_name, item.skillName)
        helper.setText(R.id.item_order_person_price, item.price)
        // Any status other than 1 or 0, such as 2, gets the third label, so new status values land
        // there too.
        helper.setText(R.id.item_order_person_status, when (item.status) {
            1 -> "接单中"
            0 -> "已暂停"
            else -> "审核中"
        })
    }
}
