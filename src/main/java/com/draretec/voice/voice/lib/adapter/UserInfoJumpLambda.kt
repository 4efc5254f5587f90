/*
 * Serves as a no-argument callback that posts a ClickMsgJumpToUserInfo event carrying the message
 * bean's user on the default EventBus.
 */
package com.draretec.voice.voice.lib.adapter

import android.text.SpannableStringBuilder

import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.voice.baselib.bean.ClickMsgJumpToUserInfo
import com.draretec.voice.message.center.lib.bean.MessageBean

import kotlin.jvm.internal.Ref

import org.greenrobot.eventbus.EventBus

/**
 * Lambda for convert
 */

internal class UserInfoJumpLambda(
        private val builder: SpannableStringBuilder,
        private val bean: MessageBean,
        private val objectRef: Ref.ObjectRef<*>,
        private val intRef: Ref.IntRef,
        private val holder: BaseViewHolder
) : () -> Unit {

    override fun invoke() {
        jumpToUserInfo()
    }

    fun jumpToUserInfo() {
        // Only bean.user is read; invoke and jumpToUserInfo have the same effect, so either can be
        // called.
        EventBus.getDefault().post(ClickMsgJumpToUserInfo(user = bean.user))
    }
}
