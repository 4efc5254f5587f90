/*
 * Declares the contract for a paged order-deal list: the presenter loads a list by type, loads
 * further pages, and lets an anchor take or finish an order, while the view receives each batch
 * with a flag for more pages.
 */
package com.draretec.voice.order.contact

import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.order.bean.OrderDealListBean
import com.draretec.voice.order.bean.OrderDealListResultBean
import io.reactivex.Observable

class OrderDealListContact {
    interface Model {
        fun getOrderDeal(orderid: String?,role: String, page: String): Observable<HttpResponse<OrderDealListResultBean>>
        /**
         * The Nothing payload type means only the response status is usable, never a body.
         */
        fun anchorAlterUserOrder(orderid: String, status: String): Observable<HttpResponse<Nothing>>
    }

    interface View: BaseView{
        fun showOrderList(orders: List<OrderDealListBean>, hasMore: Boolean)
    }

    interface Presenter {
        fun getOrderList(type: Int, isShowLoading: Boolean)
        fun getMoreDealList()
        fun anchorTakeUserOrder(orderID: String, successCallBack: () -> Unit)
        fun anchorFinishUserOrder(orderID: String, successCallBack: () -> Unit)
    }
}
