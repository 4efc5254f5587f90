/*
 * Requests behind the order lists: each method builds an OrderImpl call and returns it as an
 * Observable through BaseHttpLoader.observeSync, and every parameter is passed as a string.
 */
package com.draretec.voice.order.model

import com.draretec.voice.network.base.BaseHttpLoader
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.order.api.impl.OrderImpl
import com.draretec.voice.order.bean.OrderDealListResultBean
import io.reactivex.Observable

class OrderDealListModel {

    /**
     * role "0" lists the orders the user takes as the streamer, "1" the orders the user placed; a
     * null status lists every status.
     */
    fun getOrderData(status: String?, role: String, page: String): Observable<HttpResponse<OrderDealListResultBean>> {
        return BaseHttpLoader.getInstance().observeSync(OrderImpl.userGetOrder(status, role, page))
    }

    fun updateOrderStatus(orderID: String, status: String): Observable<HttpResponse<Any>> {
        // Sends the new status for one order through OrderImpl.anchorAlterUserOrder; the response
        // body is typed only as Any.
        return BaseHttpLoader.getInstance().observeSync(OrderImpl.anchorAlterUserOrder(orderID, status))
    }
}
