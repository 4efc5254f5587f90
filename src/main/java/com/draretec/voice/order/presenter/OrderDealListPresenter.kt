/*
 * Loads a paged order list for one of five tab types and changes the status of single orders.
 * getOrderList maps the tab index to a status filter and role through initType, resets the page to
 * 1 and fetches. getMoreDealList reuses that filter and role, so getOrderList has to run first to
 * set them. Pages build up in dataList, and each response hands the view the whole list plus a
 * flag for whether more pages remain. Status changes call the given callback on success and show a
 * toast on failure.
 */
package com.draretec.voice.order.presenter

import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.util.ToastUtils
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.order.contact.OrderDealListContact
import com.draretec.voice.order.bean.OrderDealListBean
import com.draretec.voice.order.bean.OrderDealListResultBean
import com.draretec.voice.order.model.OrderDealListModel
import io.reactivex.functions.Consumer

class OrderDealListPresenter : BasePresenter<OrderDealListContact.View>(), OrderDealListContact.Presenter {

    private val model = OrderDealListModel()
    /**
     * One-based page cursor shared by the fetch, the success handler and the error handler.
     */
    private var pageNum = 1
    private var status: String? = null
    private var userType: Int = 0//1代表主播
    /**
     * Holds every item loaded since the last first-page response; the same list instance is passed
     * to the view each time.
     */
    private val dataList = mutableListOf<OrderDealListBean>()

    override fun getOrderList(type: Int, isShowLoading: Boolean) {
        pageNum = 1
        // A type outside 0 to 4 leaves the previous status and userType in place.
        initType(type)
        getOrderData(status, userType.toString(), pageNum.toString())
    }


    override fun getMoreDealList() {
        // The page advances before the request and is stepped back on failure, so the next call
        // retries that page.
        pageNum++
        getOrderData(status, userType.toString(), pageNum.toString())
    }

    /**
     * Uses the same model call as anchorTakeUserOrder with status "3" instead of "1"; the response
     * body is ignored.
     */
    override fun anchorFinishUserOrder(orderID: String, successCallBack: () -> Unit) {
        model.updateOrderStatus(orderID, "3").`as`(view!!.bindAutoDispose()).subscribe(Consumer {
            successCallBack()
        }, Consumer {
            LogUtils.log("$it")
            ToastUtils.showToast("完成失败")
        })
    }

    override fun anchorTakeUserOrder(orderID: String, successCallBack: () -> Unit) {
        model.updateOrderStatus(orderID, "1")
                .`as`(view!!.bindAutoDispose())
                .subscribe(Consumer {
                    successCallBack()
                }, Consumer {
                    LogUtils.log("$it")
                    ToastUtils.showToast("接单失败")
                })
    }

    private fun getOrderData(status: String?, role: String, page: String) {
        model.getOrderData(status, role, page)
                .`as`(view!!.bindAutoDispose())
                .subscribe(Consumer<HttpResponse<OrderDealListResultBean>> {
                    // A first-page response replaces the list instead of appending to it.
                    if (pageNum == 1) dataList.clear()
                    // Null data leaves the view without any update for this request.
                    it.data?.let {result ->
                        if (!result.play_purchase_order_list.isNullOrEmpty()) {
                            dataList.addAll(result.play_purchase_order_list!!)
                        }
                        // With pageNum 2 and pageCount 3, hasMore is true; at pageNum 3 it becomes
                        // false.
                        val hasMore = pageNum < result.pageCount
                        view?.showOrderList(dataList, hasMore)
                    }
                }, Consumer {
                    LogUtils.log("$it")
                    ToastUtils.showToast("获取列表失败")
                    // A failed first page gives the view an empty list; a failed later page steps
                    // the cursor back and keeps the items already shown.
                    if (pageNum > 1) {
                        pageNum--
                        view?.showOrderList(dataList, true)
                    } else {
                        view?.showOrderList(listOf(), false)
                    }
                })
    }

    /**
     * Only type 0 uses userType 0; types 1 to 4 use 1, and type 4 sends the comma-joined filter
     * "2,3".
     */
    private fun initType(type: Int) {
        when (type) {
            0 -> {
                //全部订单
                status = null
                userType = 0
            }
            1 -> {
                //全部订单
                status = null
                userType = 1
            }
            2 -> {
                //待接单
                status = "0"
                userType = 1
            }
            3 -> {
                //待完成
                status = "1"
                userType = 1
            }
            4 -> {
                //退款申请售后
                status = "2,3"
                userType = 1
            }
        }
    }
}
