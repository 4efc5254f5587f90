/*
 * Wraps the certification request: certify passes its three values to IdentifyApi and returns that
 * call through BaseHttpLoader.observeSync.
 */
package com.draretec.voice.identify.lib.ui.model

import com.draretec.voice.identify.lib.api.IdentifyApi
import com.draretec.voice.identify.lib.bean.CertifyBean
import com.draretec.voice.network.base.BaseHttpLoader
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

class SyIDScanModel {

    fun certify(realName: String, realId: String, score: String): Observable<HttpResponse<CertifyBean>> =
        BaseHttpLoader.observeSync(IdentifyApi.certify(realName, realId, score))
}
