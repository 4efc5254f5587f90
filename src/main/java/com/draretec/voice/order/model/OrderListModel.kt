/*
 * Supplies the order list screen's network calls by wrapping two OrderImpl requests in
 * BaseHttpLoader's observeSync, returning Rx Observables of HttpResponse for a presenter to
 * subscribe to.
 */
package com.draretec.voice.order.model

import com.draretec.voice.baselib.bean.HomeFocusBean
import com.draretec.voice.network.base.BaseHttpLoader
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.order.api.impl.OrderImpl
import com.draretec.voice.order.contact.OrderListContact
import com.draretec.voice.order.bean.OrderTitleTypeBean
import io.reactivex.Observable

class OrderListModel : OrderListContact.Model{
    override fun getOrderTab(): Observable<HttpResponse<List<OrderTitleTypeBean>>> {
        return BaseHttpLoader.getInstance().observeSync(OrderImpl.getOrderType())
    }

    override fun getHomeFocus(roomType: Int): Observable<HttpResponse<List<HomeFocusBean>>> {
        // Unlike getOrderTab, this call passes an extra false flag to observeSync.
        return BaseHttpLoader.getInstance().observeSync(OrderImpl.getHomeFocus(roomType),false)
    }
}
