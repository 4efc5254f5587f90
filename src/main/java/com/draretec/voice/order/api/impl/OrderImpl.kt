/*
 * Exposes the order API as a singleton. Each method forwards to the OrderService instance from
 * BaseApi and returns its Observable of HttpResponse without subscribing. Most calls pass their
 * arguments through unchanged; a few convert an id, add a fixed argument or pick an overload.
 */
package com.draretec.voice.order.api.impl

import com.draretec.voice.baselib.bean.HomeFocusBean
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.network.base.BaseApi
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.order.api.service.OrderService
import com.draretec.voice.order.bean.OrderDealListBean
import com.draretec.voice.order.bean.OrderDealListResultBean
import com.draretec.voice.order.bean.OrderListResultBean
import com.draretec.voice.order.bean.OrderSkillResultBean
import com.draretec.voice.order.bean.OrderTitleTypeBean
import io.reactivex.Observable

object OrderImpl : BaseApi<OrderService>(clazz = OrderService::class.java) {

    fun getOrderType(): Observable<HttpResponse<List<OrderTitleTypeBean>>> {
        return getApiService().getOrderType()
    }

    /**
     * cid and page go to the service as given, with no range check here.
     */
    fun getOrderList(cid: Int, page: Int): Observable<HttpResponse<OrderListResultBean>> {
        return getApiService().getOrderList(cid, page)
    }

    fun getAnchorInfo(id: String): Observable<HttpResponse<SyUserBean>> {
        // parseInt throws NumberFormatException for a non-numeric id before any Observable is
        // created, unlike getPersonSkill, which sends the id as a string.
        return getApiService().getAnchorInfo(Integer.parseInt(id))
    }

    fun getPersonSkill(id: String, page: Int): Observable<HttpResponse<OrderSkillResultBean>> {
        return getApiService().getPersonSkill(id, page)
    }

    fun getHomeFocus(cid: Int): Observable<HttpResponse<List<HomeFocusBean>>> {
        return getApiService().getHomeFocus(cid)
    }

    fun anchorSendOrder(category: Int, illustration: String, price: Int, skillimg: String, position: String): Observable<HttpResponse<Any>> {
        // The sixth service argument is always 3, so callers cannot set it.
        return getApiService().anchorSendOrder(category, illustration, price, skillimg, position, 3)
    }

    fun anchorDeleteOrder(id: Int): Observable<HttpResponse<Any>> {
        return getApiService().anchorDeleteOrder(id)
    }

    fun anchorChangeOrder(id: Int, status: Int): Observable<HttpResponse<Any>> {
        return getApiService().anchorChangeOrder(id, status)
    }

    fun getUserJoind(uid: Int): Observable<HttpResponse<RoomBean>> {
        return getApiService().getUserJoind(uid)
    }

    /**
     * All three ids stay strings here, while anchorDeleteOrder and anchorChangeOrder take Int ids.
     */
    fun userTakeOrder(order_account: String, anchorid: String, skill_list_id: String): Observable<HttpResponse<OrderDealListBean>> {
        return getApiService().userTakeOrder(order_account, anchorid, skill_list_id)
    }

    fun userGetOrder(status: String?, role: String, page: String): Observable<HttpResponse<OrderDealListResultBean>> {
        // A null status selects the two-argument overload, so no status is passed to the service.
        if (status == null) {
            return getApiService().userGetOrder(role, page)
        }
        return getApiService().userGetOrder(status, role, page)
    }

    fun anchorAlterUserOrder(orderid: String, status: String): Observable<HttpResponse<Any>> {
        return getApiService().anchorAlterUserOrder(orderid, status)
    }
}
