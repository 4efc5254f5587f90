package com.draretec.voice.input.lib

import android.content.Context
import android.util.AttributeSet
import com.vanniktech.emoji.EmojiTextView

/**
 * A TextView that draws the emoji in its text as the app's emoji pictures (SyInputLayout.install
 * must have run).
 */
class SyEmojiTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    EmojiTextView(context, attrs)
