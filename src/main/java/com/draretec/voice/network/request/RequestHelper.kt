package com.draretec.voice.network.request

import com.draretec.voice.network.base.BaseHttpLoader
import io.reactivex.Observable

/**
 * Sends a call whose answer nobody waits for.
 */
object RequestHelper {

    /**
     * Subscribe to send it; a failure ends it quietly.
     */
    fun request(observable: Observable<*>): Observable<*> =
        BaseHttpLoader.request(observable).onErrorResumeNext(Observable.empty())
}
