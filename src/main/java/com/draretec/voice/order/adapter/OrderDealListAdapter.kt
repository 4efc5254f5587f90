/*
 * Binds order rows for a BaseQuickAdapter list, showing either the user or the anchor side of each
 * order depending on mType. convert fills in the time, the status label, the other party's avatar,
 * name and level, the skill, unit price, count and total cost. Then initBtn decides which of two
 * action areas is visible and what it says. Only item_order_deal_touch and item_order_deal_connect
 * are registered as child click targets, so taps on them reach the adapter's item-child click
 * listener, while the cannot_touch area shows text only.
 */
package com.draretec.voice.order.adapter

import android.view.View
import android.widget.RelativeLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.baselib.widget.SyVipLevelView
import com.draretec.voice.order.R
import com.draretec.voice.order.bean.OrderDealListBean

// mType 0 shows the customer's info, other values show the anchor's
class OrderDealListAdapter(data: MutableList<OrderDealListBean>, val mType: Int) : BaseQuickAdapter<OrderDealListBean, BaseViewHolder>(R.layout.item_order_deal_list, data) {

    override fun convert(helper: BaseViewHolder?, item: OrderDealListBean?) {
        // The library passes nullable arguments, and a missing holder or item leaves the row
        // unbound.
        if (helper == null || item == null) return
        helper.setText(R.id.item_order_deal_time, item.create_time)
        helper.setText(R.id.item_order_deal_alter, getStatusText(item.status))
        // Any nonzero mType shows anchorinfo, and only 0 shows userinfo.
        if (mType != 0) {
            ImageLoader.showCircleImg(item.anchorinfo.avatar_imgurl, helper.getView(R.id.item_order_deal_avatar))
            helper.setText(R.id.item_order_deal_username, item.anchorinfo.username)
            helper.getView<SyVipLevelView>(R.id.item_order_deal_level).setLevel(item.anchorinfo.level)
        } else {
            ImageLoader.showCircleImg(item.userinfo.avatar_imgurl, helper.getView(R.id.item_order_deal_avatar))
            helper.setText(R.id.item_order_deal_username, item.userinfo.username)
            helper.getView<SyVipLevelView>(R.id.item_order_deal_level).setLevel(item.userinfo.level)
        }
        helper.setText(R.id.item_order_deal_type, "品类：" + item.skill_name)
        // Price and unit are joined with no separator, so skill_price "30" is followed directly by
        // the unit text.
        helper.setText(R.id.item_order_deal_price, item.skill_price + item.skill_unit)
        helper.setText(R.id.item_order_deal_num, "*" + item.account + "单")
        // Total cost is the unit price times account: skill_price "30" with account 2 shows "60豆".
        // An empty price shows no cost, while a non-numeric one makes parseInt throw
        // NumberFormatException.
        if (item.skill_price.length > 0) {
            val sumBean = Integer.parseInt(item.skill_price) * item.account
            helper.setText(R.id.item_order_deal_cost, sumBean.toString() + "豆")
        } else {
            helper.setText(R.id.item_order_deal_cost, "")
        }
        initBtn(helper, item.status)
        helper.addOnClickListener(R.id.item_order_deal_connect)
        helper.addOnClickListener(R.id.item_order_deal_touch)
    }

    //0：已支付 1：已接单 2：已退款 3：已完成
    private fun getStatusText(status: Int?) =
            when (status) {
                // A null status, or any status outside 0 to 3, falls to the else branch and yields
                // an empty label.
                0 -> "已支付"
                1 -> "已接单"
                2 -> "已退款"
                3 -> "已完成"
                else -> ""
            }

    /**
     * For each of statuses 0 to 3, exactly one of two areas is shown. One is
     * item_order_deal_touch, which has a click listener and takes its label in
     * item_order_deal_touch_text. The other is item_order_deal_cannot_touch, which carries only
     * text. With mType 0, the touch area appears for statuses 0 and 1 and the static text for 2
     * and 3. With any other mType it is the reverse.
     */
    private fun initBtn(helper: BaseViewHolder, status: Int) {
        when (status) {
            // Each branch sets both visibilities because rows are recycled, and a previous order
            // may have left the other area showing.
            0 ->
                if (mType == 0) {
                    helper.getView<RelativeLayout>(R.id.item_order_deal_touch).visibility = View.VISIBLE
                    helper.getView<RelativeLayout>(R.id.item_order_deal_cannot_touch).visibility = View.GONE
                    helper.setText(R.id.item_order_deal_touch_text, "接单")
                } else {
                    helper.getView<RelativeLayout>(R.id.item_order_deal_touch).visibility = View.GONE
                    helper.getView<RelativeLayout>(R.id.item_order_deal_cannot_touch).visibility = View.VISIBLE
                    helper.setText(R.id.item_order_deal_cannot_touch_text, "等待大神接单")
                }
            1 ->
                if (mType == 0) {
                    helper.getView<RelativeLayout>(R.id.item_order_deal_touch).visibility = View.VISIBLE
                    helper.getView<RelativeLayout>(R.id.item_order_deal_cannot_touch).visibility = View.GONE
                    helper.setText(R.id.item_order_deal_touch_text, "完成订单")
                } else {
                    helper.getView<RelativeLayout>(R.id.item_order_deal_touch).visibility = View.GONE
                    helper.getView<RelativeLayout>(R.id.item_order_deal_cannot_touch).visibility = View.VISIBLE
                    helper.setText(R.id.item_order_deal_cannot_touch_text, "等待大神联系")
                }
            // For nonzero mType, statuses 2 and 3 show the same "重新下单" label, so the label alone
            // does not tell which status the row has.
            2 ->
                if (mType == 0) {
                    helper.getView<RelativeLayout>(R.id.item_order_deal_touch).visibility = View.GONE
                    helper.getView<RelativeLayout>(R.id.item_order_deal_cannot_touch).visibility = View.VISIBLE
                    helper.setText(R.id.item_order_deal_cannot_touch_text, "订单超时")
                } else {
                    helper.getView<RelativeLayout>(R.id.item_order_deal_touch).visibility = View.VISIBLE
                    helper.getView<RelativeLayout>(R.id.item_order_deal_cannot_touch).visibility = View.GONE
                    helper.setText(R.id.item_order_deal_touch_text, "重新下单")
                }
            3 ->
                if (mType == 0) {
                    helper.getView<RelativeLayout>(R.id.item_order_deal_touch).visibility = View.GONE
                    helper.getView<RelativeLayout>(R.id.item_order_deal_cannot_touch).visibility = View.VISIBLE
                    helper.setText(R.id.item_order_deal_cannot_touch_text, "已完成")
                } else {
                    helper.getView<RelativeLayout>(R.id.item_order_deal_touch).visibility = View.VISIBLE
                    helper.getView<RelativeLayout>(R.id.item_order_deal_cannot_touch).visibility = View.GONE
                    helper.setText(R.id.item_order_deal_touch_text, "重新下单")
                }
        }
    }
}
