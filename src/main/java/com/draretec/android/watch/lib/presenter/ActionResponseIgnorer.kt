/*
 * RxJava success consumer for an HttpResponse of ActionResult that does nothing with it, so the
 * response content is discarded.
 */
package com.draretec.android.watch.lib.presenter

import com.draretec.voice.network.result.ActionResult
import com.draretec.voice.network.result.HttpResponse

import io.reactivex.functions.Consumer

internal object ActionResponseIgnorer : Consumer<HttpResponse<ActionResult>> {
    override fun accept(t: HttpResponse<ActionResult>) {}
}
