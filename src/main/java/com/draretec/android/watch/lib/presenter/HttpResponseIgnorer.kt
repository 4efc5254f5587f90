/*
 * RxJava success consumer for a response of any body type that discards it with no side effects.
 */
package com.draretec.android.watch.lib.presenter

import com.draretec.voice.network.result.HttpResponse

import io.reactivex.functions.Consumer

internal object HttpResponseIgnorer : Consumer<HttpResponse<*>> {
    override fun accept(t: HttpResponse<*>) {}
}
