/*
 * Sets the row text from the message, and each show method falls back to an empty string when its
 * field is missing.
 */
package com.draretec.voice.gift.lib.view

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import com.draretec.voice.message.center.lib.bean.MessageBean

/**
 * The body of an emoji or game message row: the emoji's text, the game's name or its result.
 * animate: whether the message just arrived (rows re-bound from the list pass false).
 */
class SyGameView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    fun showEmoji(message: MessageBean, animate: Boolean) {
        text = message.msg?.msg ?: ""
    }

    fun showGame(message: MessageBean, animate: Boolean) {
        text = message.gameName ?: ""
    }

    fun showGameContent(message: MessageBean, animate: Boolean) {
        // The message text wins, and the game name is used only when there is none: a result with
        // msg null shows the game's name.
        text = message.msg?.msg ?: message.gameName ?: ""
    }
}
