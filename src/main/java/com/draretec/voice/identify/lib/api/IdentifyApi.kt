/*
 * Sends the real-name certification request, passing the name, ID number and face score unchanged
 * to IdentifyService.certify.
 */
package com.draretec.voice.identify.lib.api

import com.draretec.voice.identify.lib.bean.CertifyBean
import com.draretec.voice.network.base.BaseApi
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

object IdentifyApi : BaseApi<IdentifyService>(clazz = IdentifyService::class.java) {

    fun certify(realName: String, realId: String, score: String): Observable<HttpResponse<CertifyBean>> =
        apiService.certify(realName, realId, score)
}
