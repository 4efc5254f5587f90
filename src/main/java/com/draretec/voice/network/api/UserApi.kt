package com.draretec.voice.network.api

import com.draretec.voice.baselib.bean.MomentMsgLatestBean
import com.draretec.voice.baselib.bean.DoLoginBean
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.bean.SyUserBeanList
import com.draretec.voice.baselib.bean.SystemMessageList
import com.draretec.voice.network.base.BaseApi
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.network.result.PropertyResult
import io.reactivex.Observable

/**
 * The current user and the other users.
 */
object UserApi : BaseApi<UserApiService>(apiService = UserApiService::class.java) {

    fun getCurrentUserInfo(): Observable<HttpResponse<SyUserBean>> = apiService.getUserInfo()

    fun getUserInfo(): Observable<HttpResponse<SyUserBean>> = apiService.getUserInfo()

    fun verifyUserInfo(): Observable<HttpResponse<SyUserBean>> = apiService.getUserInfo()

    fun getProperty(key: String): Observable<HttpResponse<PropertyResult>> = apiService.getProperty(key)

    fun getUserProperty(key: String): Observable<HttpResponse<PropertyResult>> = apiService.getProperty(key)

    fun getConcernUsers(): Observable<HttpResponse<SyUserBeanList>> = apiService.getConcernUsers()

    fun getFansUsers(): Observable<HttpResponse<SyUserBeanList>> = apiService.getFansUsers()

    fun addConcern(userid: Int): Observable<HttpResponse<Any>> = apiService.addConcern(userid)

    fun deleteConcern(userid: Int): Observable<HttpResponse<Any>> = apiService.deleteConcern(userid)

    /**
     * The user greeted, with the IM name to chat with.
     */
    fun sayHi(userid: Int): Observable<HttpResponse<SyUserBean>> = apiService.sayHi(userid)

    /**
     * A new request on each read.
     */
    val systemMessages: Observable<HttpResponse<SystemMessageList>>
        get() = apiService.systemMessages()

    fun getMomentMsgLatest(): Observable<HttpResponse<MomentMsgLatestBean>> = apiService.getMomentMsgLatest()

    /**
     * amount beans from the current user to userid.
     */
    fun sendRedPacket(userid: Int, amount: Int): Observable<HttpResponse<Any>> = apiService.sendRedPacket(userid, amount)

    /**
     * Logs in with the user id of the host app's account.
     */
    fun letvLogin(uid: String): Observable<HttpResponse<DoLoginBean>> = apiService.letvLogin(uid)
}
