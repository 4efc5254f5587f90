/*
 * Logs a throwable received from an Rx error callback, then fills the chat row's message view with
 * the prepared text in white, so the row still shows its text when the preceding step fails.
 */
package com.draretec.voice.voice.lib.adapter

import android.graphics.Color
import android.text.SpannableStringBuilder

import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.voice.lib.R

import io.reactivex.functions.Consumer

internal class ErrorFallbackConsumer<T : Any>(
        private val holder: BaseViewHolder,
        private val builder: SpannableStringBuilder
) : Consumer<T> {

    override fun accept(t: T) {
        logError(t as Throwable)
    }

    fun logError(e: Throwable) {
        LogUtils.e(e)
        holder.setTextColor(R.id.item_chatroom_msg_message, Color.WHITE)
        holder.setText(R.id.item_chatroom_msg_message, builder)
    }
}
