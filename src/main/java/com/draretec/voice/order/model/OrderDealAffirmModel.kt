/*
 * Data layer of order confirmation: userTakeOrder builds the place-order call through OrderImpl
 * and returns it as an Observable through BaseHttpLoader.observeSync.
 */
package com.draretec.voice.order.model

import com.draretec.voice.network.base.BaseHttpLoader
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.order.api.impl.OrderImpl
import com.draretec.voice.order.contact.OrderDealAffirmContact
import com.draretec.voice.order.bean.OrderDealListBean
import io.reactivex.Observable

class OrderDealAffirmModel : OrderDealAffirmContact.Model {

    override fun userTakeOrder(order_account: String, anchorid: String, skill_list_id: String): Observable<HttpResponse<OrderDealListBean>> {
        return BaseHttpLoader.getInstance().observeSync(OrderImpl.userTakeOrder(order_account, anchorid, skill_list_id))
    }

    /**
     * Makes the same request as userTakeOrder and passes its arguments through unchanged.
     */
    fun takeOrder(order_account: String, anchorid: String, skillId: String) = userTakeOrder(order_account, anchorid, skillId)
}
