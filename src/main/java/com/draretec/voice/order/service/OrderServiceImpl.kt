/*
 * The order module's OrderService, registered with ARouter under /order/OrderServiceImpl so other
 * modules can fetch its pages. Every getter builds a new fragment on each call, and init has no
 * setup work.
 */
package com.draretec.voice.order.service

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.provider.route.OrderService
import com.draretec.voice.order.fragment.OrderDealFragment
import com.draretec.voice.order.fragment.OrderListFragment
import com.draretec.voice.order.fragment.OrderPersonFragment

/**
 * The order pages other modules show: my orders, the order hall (a tab of the rooms home) and the
 * skills on a streamer's profile.
 */
@Route(path = "/order/OrderServiceImpl")
class OrderServiceImpl : OrderService {

    override fun init(context: Context?) {
    }

    override fun getOrderMainFragment(): BaseFragment? = OrderDealFragment()

    // the rooms home's tab of room type 5
    override fun getFragment(): BaseFragment? = OrderListFragment()

    /**
     * setUser runs before the fragment is returned, so the caller gets it already tied to that
     * streamer.
     */
    override fun getPersonSkillFragment(userBean: SyUserBean): BaseFragment? = OrderPersonFragment().apply { setUser(userBean) }
}
