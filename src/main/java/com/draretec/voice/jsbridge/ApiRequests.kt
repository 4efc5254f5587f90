/*
 * Exposes the JS bridge's three network calls, WeChat binding, withdrawal and coin, as
 * Observables. Each call forwards straight to the JsBridgeApiService instance that BaseApi
 * provides, and nothing is sent until a caller subscribes.
 */
package com.draretec.voice.jsbridge

import com.draretec.voice.jsbridge.bean.BindUserBean
import com.draretec.voice.jsbridge.bean.WithDrawBean
import com.draretec.voice.network.base.BaseApi
import com.draretec.voice.network.result.ActionResult
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

object ApiRequests : BaseApi<JsBridgeApiService>(clazz = JsBridgeApiService::class.java) {

    /**
     * Binds the WeChat account of the auth code; with no code, tells how the account is bound.
     */
    fun bindWx(code: String?): Observable<HttpResponse<BindUserBean>> = apiService.bindUser(code)

    fun getWithDraw(): Observable<HttpResponse<WithDrawBean>> = apiService.withDraw()

    fun getCoin(): Observable<HttpResponse<ActionResult>> = apiService.getCoin()
}
