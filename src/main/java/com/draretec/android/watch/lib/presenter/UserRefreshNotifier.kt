/*
 * RxJava success consumer that asks MessageCenter to refresh the user whose id it captured,
 * ignoring the response content.
 */
package com.draretec.android.watch.lib.presenter

import com.draretec.voice.message.center.lib.MessageCenter
import com.draretec.voice.network.result.ActionResult
import com.draretec.voice.network.result.HttpResponse

import io.reactivex.functions.Consumer

internal class UserRefreshNotifier(private val userId: String) : Consumer<HttpResponse<ActionResult>> {
    override fun accept(t: HttpResponse<ActionResult>) {
        MessageCenter.refreshUser(userId)
    }
}
