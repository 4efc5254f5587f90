package com.draretec.voice.order.presenter

import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.util.PageLoader
import com.draretec.voice.baselib.widget.StateLayout
import com.draretec.voice.network.exception.ApiException
import com.draretec.voice.order.b.OrderListPageContact
import com.draretec.voice.order.bean.OrderListBean
import com.draretec.voice.order.c.OrderListPageModel

/**
 * Loads a category's streamer cards page by page; the cards of every page fetched so far are kept
 * and handed to the view whole.
 */
class OrderListPagePresenter : BasePresenter<OrderListPageContact.View>(), OrderListPageContact.Presenter {

    private val mModel = OrderListPageModel()

    private val mOrders = PageLoader<OrderListBean>()

    override fun requestOrders(cid: String, showLoading: Boolean) {
        if (showLoading) {
            view?.loading()
        }
        getOrderData(cid, mOrders.first())
    }

    override fun loadMore(cid: String) = getOrderData(cid, mOrders.next())

    private fun getOrderData(cid: String, page: Int) {
        mModel.getOrderList(cid, page)
                .`as`(view!!.bindAutoDispose())
                .subscribe({
                    val data = it.data
                    mOrders.loaded(page, data?.list)
                    view?.showContent()
                    // 当前页小于总页数时还有下一页
                    view?.showOrderList(mOrders.items, data != null && page < data.pageCount)
                    view?.showRefreshing(false)
                }, {
                    mOrders.failed(page, it)
                    view?.showContent()
                    if (it is ApiException && it.code == 10020000) view?.errorNoNet() else view?.errorNoData(StateLayout.Error.DATA_ERROR)
                    view?.showRefreshing(false)
                    view?.loadMoreComplete()
                })
    }
}
