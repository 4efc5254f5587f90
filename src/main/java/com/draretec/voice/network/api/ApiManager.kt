package com.draretec.voice.network.api

import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

/**
 * Calls made in passing, whose answer nobody reads.
 */
object ApiManager {

    /**
     * The current user looked at uid's home page.
     */
    fun reportVisit(uid: String): Observable<HttpResponse<*>> = UserApi.reportVisit(uid).map { it }
}
