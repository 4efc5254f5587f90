/*
 * Shows one line of text in a plain dialog, the success or failure string chosen by success. A tap
 * anywhere on it dismisses it, and every dismissal, by tap or back key, runs onDismiss once.
 */
package com.draretec.voice.mine.widget

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import com.draretec.voice.mine.R

/**
 * Says whether a task's prize was claimed; a tap closes it.
 */
class PrizeResultPopup(private val success: Boolean, context: Context, private val onDismiss: () -> Unit = {}) :
    Dialog(context) {

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.mine_popup_prize_result, null)
        view.findViewById<TextView>(R.id.mine_prize_result_text).setText(
            if (success) R.string.mine_prize_success else R.string.mine_prize_fail)
        view.setOnClickListener { dismiss() }
        setContentView(view)
        setOnDismissListener { onDismiss() }
    }
}
