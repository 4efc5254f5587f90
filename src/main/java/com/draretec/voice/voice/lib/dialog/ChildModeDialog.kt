/*
 * Shows the loose text only for childMode 1 and the strict text otherwise, and reports a button
 * press after dismissing. Confirm passes false and cancel passes true for toChildMode.
 */
package com.draretec.voice.voice.lib.dialog

import android.app.Dialog
import android.content.Context
import android.widget.TextView
import com.draretec.voice.voice.lib.R

/**
 * The child-mode notice before a room: confirm goes to verify who the user is (leaving child
 * mode), cancel stays in it. childMode is the config (0 strict, 1 loose, 2 off). Closing it any
 * other way tells neither.
 */
class ChildModeDialog(context: Context, private val childMode: Int) : Dialog(context) {

    interface Callback {
        fun onConfirm(toChildMode: Boolean)
        fun onCancel(toChildMode: Boolean)
    }

    private var callback: Callback? = null

    init {
        setContentView(R.layout.dialog_child_mode)
        // Any value but 1, including 0 and 2, shows the strict text.
        findViewById<TextView>(R.id.child_mode_tv_content).setText(
            if (childMode == 1) R.string.voice_child_mode_loose else R.string.voice_child_mode_strict
        )
        findViewById<TextView>(R.id.child_mode_btn_confirm).setOnClickListener {
            // The dialog is dismissed first, so the callback runs after the notice is gone. With
            // no callback, the press only closes it.
            dismiss()
            callback?.onConfirm(false)
        }
        findViewById<TextView>(R.id.child_mode_btn_cancel).setOnClickListener {
            dismiss()
            callback?.onCancel(true)
        }
    }

    fun setCallback(callback: Callback) {
        this.callback = callback
    }
}
