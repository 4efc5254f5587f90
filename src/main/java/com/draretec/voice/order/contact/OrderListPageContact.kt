/*
 * Declares the model, view and presenter of one order-hall tab. The model takes the category id as
 * a String plus a page number, and the presenter asks for the first page or the next one. The view
 * receives the cards with whether another page follows, plus the loading, empty, no-network and
 * refresh states.
 */
package com.draretec.voice.order.contact

import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.widget.StateLayout
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.order.bean.OrderListBean
import com.draretec.voice.order.bean.OrderListResultBean
import io.reactivex.Observable

/**
 * One tab of the order hall: the paged streamer cards of a category.
 */
class OrderListPageContact {
    interface Model {
        fun getOrderList(cid: String, pageNum: Int): Observable<HttpResponse<OrderListResultBean>>
        fun getAnchorInfo(id: String): Observable<HttpResponse<SyUserBean>>
    }

    interface View : BaseView {
        fun showOrderList(orders: List<OrderListBean>, hasMore: Boolean)
        fun showRefreshing(isShow: Boolean)
        fun loading()
        fun showContent()
        fun errorNoNet()
        fun errorNoData(error: StateLayout.Error)
        fun loadMoreComplete()
    }

    interface Presenter {
        fun requestOrders(cid: String, showLoading: Boolean)
        fun loadMore(cid: String)
    }
}
