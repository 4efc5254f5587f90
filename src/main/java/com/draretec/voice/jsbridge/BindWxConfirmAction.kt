/*
 * A function object for a dialog's confirm step that starts WeChat binding through SyShareUtils.
 */
package com.draretec.voice.jsbridge

import android.app.Activity
import com.draretec.voice.share.util.SyShareUtils

/**
 * "去绑定": asks WeChat to sign the user in, to bind the account.
 */
class BindWxConfirmAction(private val activity: Activity) : () -> Unit {

    override fun invoke() {
        SyShareUtils.bindWx(activity)
    }
}
