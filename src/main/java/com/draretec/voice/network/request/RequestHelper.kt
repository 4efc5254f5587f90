package com.draretec.voice.network.request

import com.draretec.voice.network.base.BaseHttpLoader
import io.reactivex.Observable

/**
 * Sends a call whose answer nobody waits for.
 */
object RequestHelper {

    fun request(observable: Observable<*>) {
        BaseHttpLoader.request(observable).subscribe({}, {})
    }
}
