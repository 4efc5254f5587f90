/*
 * Supplies the order-publishing screen's network calls: fetching order categories, sending an
 * anchor's order and checking an image, each wrapped by BaseHttpLoader's observeSync into an
 * Observable of HttpResponse.
 */
package com.draretec.voice.order.model

import com.draretec.voice.network.api.AppApi
import com.draretec.voice.network.base.BaseHttpLoader
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.network.result.ImgCheckResult
import com.draretec.voice.order.api.impl.OrderImpl
import com.draretec.voice.order.contact.OrderSendContact
import com.draretec.voice.order.bean.OrderTitleTypeBean
import io.reactivex.Observable

class OrderSendModel : OrderSendContact.Model {
    override fun getOrderTab(): Observable<HttpResponse<List<OrderTitleTypeBean>>> {
        return BaseHttpLoader.getInstance().observeSync(OrderImpl.getOrderType())
    }

    override fun sendOrder(category: Int, illustration: String, price: Int, skillimg: String, position: String): Observable<HttpResponse<Any>> {
        // Passes all five arguments to OrderImpl in the same order, and the Any payload leaves the
        // response body untyped for callers.
        return BaseHttpLoader.getInstance().observeSync(OrderImpl.anchorSendOrder(category, illustration, price, skillimg, position))
    }

    override fun ImgCheck(imgurl_file: String): Observable<HttpResponse<ImgCheckResult>> {
        // Image checking goes through AppApi rather than OrderImpl.
        return BaseHttpLoader.getInstance().observeSync(AppApi.getInstance().checkImage(imgurl_file))
    }
}
