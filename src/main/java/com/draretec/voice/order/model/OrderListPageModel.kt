/*
 * Supplies the order list page's network calls, turning OrderImpl requests for one category page
 * and for an anchor's info into Observables via BaseHttpLoader's observeSync.
 */
package com.draretec.voice.order.model

import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.network.base.BaseHttpLoader
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.order.api.impl.OrderImpl
import com.draretec.voice.order.contact.OrderListPageContact
import com.draretec.voice.order.bean.OrderListResultBean
import io.reactivex.Observable

class OrderListPageModel : OrderListPageContact.Model {
    override fun getOrderList(cid: String, pageNum: Int): Observable<HttpResponse<OrderListResultBean>> {
        // cid.toInt() throws NumberFormatException for non-numeric text: "7" gives 7, but "" fails
        // before any request is built.
        return BaseHttpLoader.getInstance().observeSync(OrderImpl.getOrderList(cid.toInt(), pageNum))
    }

    override fun getAnchorInfo(id: String): Observable<HttpResponse<SyUserBean>> {
        return BaseHttpLoader.getInstance().observeSync(OrderImpl.getAnchorInfo(id))
    }
}
