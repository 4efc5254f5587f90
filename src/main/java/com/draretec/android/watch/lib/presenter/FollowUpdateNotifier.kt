/*
 * RxJava success consumer that tells MessageCenter a follow changed once a response of
 * ActionResult arrives.
 */
package com.draretec.android.watch.lib.presenter

import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.message.center.lib.MessageCenter
import com.draretec.voice.network.result.ActionResult
import com.draretec.voice.network.result.HttpResponse

import io.reactivex.functions.Consumer

internal class FollowUpdateNotifier(private val userId: String, private val user: SyUserBean) : Consumer<HttpResponse<ActionResult>> {
    /**
     * The response is not inspected, so any emitted response calls updateFollow with the id and
     * user captured at construction.
     */
    override fun accept(t: HttpResponse<ActionResult>) {
        MessageCenter.updateFollow(userId, user)
    }
}
