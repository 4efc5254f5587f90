/*
 * Handles an Rx error for a chat message row: the throwable is logged and the row's message view
 * gets the already built text in white, so the text still appears without whatever the stream was
 * producing.
 */
package com.draretec.voice.voice.lib.adapter

import android.graphics.Color
import android.text.SpannableStringBuilder

import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.message.center.lib.bean.MessageBean
import com.draretec.voice.voice.lib.R

import io.reactivex.functions.Consumer

import kotlin.jvm.internal.Ref

internal class ErrorTextConsumer<T : Any>(
        private val bean: MessageBean,
        private val builder: SpannableStringBuilder,
        private val objectRef: Ref.ObjectRef<*>,
        private val intRef: Ref.IntRef,
        private val holder: BaseViewHolder,
        private val text: String
) : Consumer<T> {

    override fun accept(t: T) {
        // The cast requires each value passed to accept to be a Throwable at runtime.
        logError(t as Throwable)
    }

    fun logError(e: Throwable) {
        LogUtils.e(e)
        holder.setTextColor(R.id.item_chatroom_msg_message, Color.WHITE)
        holder.setText(R.id.item_chatroom_msg_message, builder)
    }
}
