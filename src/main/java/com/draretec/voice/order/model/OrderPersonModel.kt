/*
 * Data layer of the profile skill list: each Model method maps to one OrderImpl call, which
 * BaseHttpLoader.observeSync wraps into an Observable.
 */
package com.draretec.voice.order.model

import com.draretec.voice.network.base.BaseHttpLoader
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.order.api.impl.OrderImpl
import com.draretec.voice.order.contact.OrderPersonContact
import com.draretec.voice.order.bean.OrderSkillResultBean
import io.reactivex.Observable

class OrderPersonModel : OrderPersonContact.Model {
    /**
     * The first page holds every skill of the streamer.
     */
    override fun getPersonSkill(id: String): Observable<HttpResponse<OrderSkillResultBean>> {
        // The page is fixed at 1, and there is no method here for further pages.
        return BaseHttpLoader.getInstance().observeSync(OrderImpl.getPersonSkill(id, 1))
    }

    override fun deleteOrder(id: Int): Observable<HttpResponse<Any>> {
        return BaseHttpLoader.getInstance().observeSync(OrderImpl.anchorDeleteOrder(id))
    }

    override fun changeOrder(id: Int, status: Int): Observable<HttpResponse<Any>> {
        // The status value goes through unchanged; this class doesn't check its range.
        return BaseHttpLoader.getInstance().observeSync(OrderImpl.anchorChangeOrder(id, status))
    }
}
