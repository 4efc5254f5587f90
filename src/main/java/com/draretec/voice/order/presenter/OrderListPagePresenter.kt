package com.draretec.voice.order.presenter

import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.util.LogUtils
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

    private val mOrders = mutableListOf<OrderListBean>()

    private var pageNum = 1

    override fun requestOrders(cid: String, showLoading: Boolean) {
        pageNum = 1
        if (showLoading) {
            view?.loading()
        }
        getOrderData(cid)
    }

    override fun loadMore(cid: String) {
        pageNum++
        getOrderData(cid)
    }

    private fun getOrderData(cid: String) {
        val page = pageNum
        mModel.getOrderList(cid, page)
                .`as`(view!!.bindAutoDispose())
                .subscribe({
                    if (page == 1) {
                        mOrders.clear()
                    }
                    val data = it.data
                    data?.list?.let { list -> mOrders.addAll(list) }
                    view?.showContent()
                    // 当前页小于总页数时还有下一页
                    view?.showOrderList(mOrders, data != null && page < data.pageCount)
                    view?.showRefreshing(false)
                }, {
                    // A failed next page is asked for again by the next load-more.
                    if (page > 1) {
                        pageNum--
                    }
                    view?.showContent()
                    if (it is ApiException && it.code == 10020000) {
                        view?.errorNoNet()
                    } else {
                        view?.errorNoData(StateLayout.Error.DATA_ERROR)
                    }
                    view?.showRefreshing(false)
                    view?.loadMoreComplete()
                    LogUtils.e(it.message)
                })
    }
}
