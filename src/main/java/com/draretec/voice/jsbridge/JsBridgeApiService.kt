/*
 * Retrofit GET endpoints, each returning an RxJava Observable of HttpResponse that the caller
 * subscribes to and schedules.
 */
package com.draretec.voice.jsbridge

import com.draretec.voice.jsbridge.bean.BindUserBean
import com.draretec.voice.jsbridge.bean.WithDrawBean
import com.draretec.voice.network.result.ActionResult
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface JsBridgeApiService {
    /**
     * Retrofit leaves a null code out of the query string.
     */
    @GET("/ucenter/invite/bindUser")
    fun bindUser(@Query("code") code: String?): Observable<HttpResponse<BindUserBean>>

    @GET("/ucenter/invite/withdraw")
    fun withDraw(): Observable<HttpResponse<WithDrawBean>>
    
    @GET("/sales/spcevent/getcoin")
    fun getCoin(): Observable<HttpResponse<ActionResult>>
}
