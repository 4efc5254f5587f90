/*
 * Declares the presenter, view and model contract for taking an order: the presenter receives
 * whole user and skill beans, while the model call takes only string identifiers and returns an Rx
 * Observable.
 */
package com.draretec.voice.order.contact

import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.baselib.bean.OrderSkillBean
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.order.bean.OrderDealListBean
import io.reactivex.Observable

class OrderDealAffirmContact{
    interface Presenter {
        fun takeOrder(userBean: SyUserBean, skillInfo: OrderSkillBean, order_account: String)
    }

    interface View : BaseView {
        fun finishActivity()
    }

    interface Model {
        fun userTakeOrder(order_account: String, anchorid: String, skill_list_id: String): Observable<HttpResponse<OrderDealListBean>>
    }
}
