/*
 * Wraps LoginApiService calls in BaseHttpLoader.observeSync and returns them to the presenter as
 * Observables. The service comes from a private BaseApi object. The code, password and verify
 * calls are widened to HttpResponse<*> by an identity map, so callers can handle them alike. The
 * other calls keep their concrete types.
 */
package com.draretec.voice.loginlib.model

import com.draretec.voice.baselib.bean.DoLoginBean
import com.draretec.voice.network.base.BaseApi
import com.draretec.voice.network.base.BaseHttpLoader
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

class LoginModel {

    /**
     * Private, so only this model reaches the login service; Kotlin creates the object on its
     * first access.
     */
    private object Api : BaseApi<LoginApiService>(apiService = LoginApiService::class.java)

    fun requestVcode(mobileEnc: String): Observable<HttpResponse<Any>> =
        BaseHttpLoader.observeSync(Api.apiService.requestVcode(mobileEnc))

    fun loginByVcode(mobileEnc: String, vcode: String, vendor: String): Observable<HttpResponse<*>> =
        BaseHttpLoader.observeSync(Api.apiService.loginByVcode(mobileEnc, vcode, vendor)).map { it }

    fun loginByPwd(mobileEnc: String, pwd: String, vendor: String): Observable<HttpResponse<*>> =
        BaseHttpLoader.observeSync(Api.apiService.loginByPwd(mobileEnc, pwd, vendor)).map { it }

    /**
     * The data is the token the password reset needs.
     */
    fun verifyVcodeForReset(mobileEnc: String, vcode: String): Observable<HttpResponse<*>> =
        BaseHttpLoader.observeSync(Api.apiService.verifyVcodeForReset(mobileEnc, vcode)).map { it }

    fun resetPwd(mobileEnc: String, newPwd: String, vendor: String, vcode: String, token: String): Observable<HttpResponse<DoLoginBean>> =
        BaseHttpLoader.observeSync(Api.apiService.resetPwd(mobileEnc, newPwd, vendor, vcode, token))

    fun thirdLogin(vendor: String, code: String): Observable<HttpResponse<DoLoginBean>> =
        BaseHttpLoader.observeSync(Api.apiService.thirdLogin(vendor, code))

    fun quickLogin(code: String): Observable<HttpResponse<DoLoginBean>> =
        BaseHttpLoader.observeSync(Api.apiService.quickLogin(code))
}
