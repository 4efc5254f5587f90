/*
 * Error consumer that prints the throwable's stack trace, then shows the follow-cancel-failed
 * string resource as a toast.
 */
package com.draretec.android.watch.lib.presenter

import com.draretec.voice.baselib.util.ToastUtils
import com.draretec.voice.voice.lib.R

import io.reactivex.functions.Consumer

internal object FollowCancelFailureHandler : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        t.printStackTrace()
        ToastUtils.show(R.string.chatroom_follow_cancel_failed)
    }
}
