/*
 * Retrofit turns each method into a GET on the API host, with every argument in the query string.
 * It returns the backend envelope as an Observable that sends when subscribed. Lists are paged
 * through pagenum, and changes such as publishing a skill, pausing it or taking an order are GETs
 * too.
 */
package com.draretec.voice.order.api.service

import com.draretec.voice.baselib.bean.HomeFocusBean
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.order.bean.OrderDealListBean
import com.draretec.voice.order.bean.OrderDealListResultBean
import com.draretec.voice.order.bean.OrderListResultBean
import com.draretec.voice.order.bean.OrderSkillResultBean
import com.draretec.voice.order.bean.OrderTitleTypeBean
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Retrofit interface of the play orders: the skill categories and the order hall, the skills a
 * streamer publishes, and the orders placed on them.
 */
interface OrderService {

    @GET("/room/play/types")
    fun getOrderType(): Observable<HttpResponse<List<OrderTitleTypeBean>>>

    @GET("/room/play/list")
    fun getOrderList(@Query("cid") cid: Int, @Query("pagenum") page: Int): Observable<HttpResponse<OrderListResultBean>>

    /**
     * Same path as UserApiService's user-info call, used here to fetch one streamer by id.
     */
    @GET("/ucenter/user/info")
    fun getAnchorInfo(@Query("userid") id: Int): Observable<HttpResponse<SyUserBean>>

    /**
     * userid is a String here, while getAnchorInfo takes an Int.
     */
    @GET("/room/play/skills")
    fun getPersonSkill(@Query("userid") id: String, @Query("pagenum") page: Int): Observable<HttpResponse<OrderSkillResultBean>>

    /**
     * The banners of a room type (the order hall is type 5).
     */
    @GET("/room/homefocus")
    fun getHomeFocus(@Query("type") cid: Int): Observable<HttpResponse<List<HomeFocusBean>>>

    /**
     * Every field of the new skill goes into the URL, so illustration and skillimg are URL-encoded
     * there.
     */
    @GET("/room/play/skill/add")
    fun anchorSendOrder(
        @Query("category") category: Int,
        @Query("illustration") illustration: String,
        @Query("price") price: Int,
        @Query("skillimg") skillimg: String,
        @Query("position") position: String,
        @Query("type") type: Int
    ): Observable<HttpResponse<Any>>

    @GET("/room/play/skill/del")
    fun anchorDeleteOrder(@Query("id") id: Int): Observable<HttpResponse<Any>>

    /**
     * status is passed through as given; OrderPersonSkillAdapter reads 1 as taking orders and 0 as
     * paused.
     */
    @GET("/room/play/skill/status")
    fun anchorChangeOrder(@Query("id") id: Int, @Query("status") status: Int): Observable<HttpResponse<Any>>

    @GET("/room/user/joined")
    fun getUserJoind(@Query("userid") uid: Int): Observable<HttpResponse<RoomBean>>

    /**
     * All three values are sent as strings, and the answer is one OrderDealListBean.
     */
    @GET("/room/play/order")
    fun userTakeOrder(
        @Query("order_account") order_account: String,
        @Query("anchorid") anchorid: String,
        @Query("skill_list_id") skill_list_id: String
    ): Observable<HttpResponse<OrderDealListBean>>

    /**
     * Two overloads share this path: this one sends no status, and the next adds it as a filter.
     * Every value is a string.
     */
    @GET("/room/play/orders")
    fun userGetOrder(@Query("role") role: String, @Query("pagenum") page: String): Observable<HttpResponse<OrderDealListResultBean>>

    @GET("/room/play/orders")
    fun userGetOrder(
        @Query("status") status: String,
        @Query("role") role: String,
        @Query("pagenum") page: String
    ): Observable<HttpResponse<OrderDealListResultBean>>

    /**
     * status "1" takes the order, "3" finishes it.
     */
    @GET("/room/play/purchaseorder")
    fun anchorAlterUserOrder(
        @Query("orderid") orderid: String,
        @Query("status") status: String,
        @Query("action") action: String = "update"
    ): Observable<HttpResponse<Any>>
}
