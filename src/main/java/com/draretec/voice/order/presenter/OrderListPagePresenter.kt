/*
 * Presenter of a category's streamer list: requestOrders starts from the first page and loadMore
 * asks for the next one. Both go through one PageLoader, which calls the model with the page
 * number and reads each response as its list and its page count.
 */
package com.draretec.voice.order.presenter

import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.widget.StateLayout
import com.draretec.voice.network.tools.PageLoader
import com.draretec.voice.order.contact.OrderListPageContact
import com.draretec.voice.order.bean.OrderListBean
import com.draretec.voice.order.model.OrderListPageModel

/**
 * Loads a category's streamer cards page by page; the cards of every page fetched so far are kept
 * and handed to the view whole.
 */
class OrderListPagePresenter : BasePresenter<OrderListPageContact.View>(), OrderListPageContact.Presenter {

    private val mModel = OrderListPageModel()

    private val mOrders = PageLoader<OrderListBean>()

    override fun requestOrders(cid: String, showLoading: Boolean) {
        if (showLoading) {
            // Only the first load can show the loading state; loadMore doesn't request it.
            view?.loading()
        }
        getOrderData(cid, false)
    }

    override fun loadMore(cid: String) = getOrderData(cid, true)

    /**
     * view!! throws if the view is gone when a load starts.
     */
    private fun getOrderData(cid: String, more: Boolean) = mOrders.fetch(view!!, more, { mModel.getOrderList(cid, it) }, { it.list to it.pageCount }, { orders, hasMore ->
        view?.showContent()
        view?.showOrderList(orders, hasMore)
        view?.showRefreshing(false)
    }) { noNetwork ->
        view?.showContent()
        if (noNetwork) view?.errorNoNet() else view?.errorNoData(StateLayout.Error.DATA_ERROR)
        view?.showRefreshing(false)
        // Only the failure path ends the load-more state here.
        view?.loadMoreComplete()
    }
}
