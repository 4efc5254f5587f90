/*
 * Holds the input bar layout, and install() registers a one-category emoji provider with the emoji
 * library. The provider is its own only category. It holds five fixed code points, all drawn with
 * the input_emoji drawable, and that drawable is also the category icon.
 */
package com.draretec.voice.input.lib

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.draretec.voice.baselib.R
import com.vanniktech.emoji.EmojiManager
import com.vanniktech.emoji.EmojiProvider
import com.vanniktech.emoji.emoji.Emoji
import com.vanniktech.emoji.emoji.EmojiCategory

/**
 * The input bar with emoji. install() sets up the emoji the app's emoji views draw; it runs once
 * at start, before any of them is made.
 */
class SyInputLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    companion object {
        fun install() {
            EmojiManager.install(InputEmojiProvider)
        }
    }

    /**
     * One page of the common emoji.
     */
    private object InputEmojiProvider : EmojiProvider, EmojiCategory {
        /**
         * Built once, on first use of the object, which is when install() runs.
         */
        private val emojis = intArrayOf(0x1F600, 0x1F602, 0x1F60D, 0x1F44D, 0x2764)
            .map { Emoji(it, R.drawable.input_emoji, false) }.toTypedArray()

        override fun getCategories(): Array<EmojiCategory> = arrayOf(this)

        override fun getEmojis(): Array<Emoji> = emojis

        override fun getIcon(): Int = R.drawable.input_emoji
    }
}
