/*
 * Builds a yes-or-no dialog from a layout and routes its two buttons to the caller's callbacks.
 */
package com.draretec.voice.baselib.widget

import android.app.Activity
import android.support.v7.app.AppCompatDialog
import android.view.LayoutInflater
import android.widget.TextView
import com.draretec.voice.baselib.R

/**
 * Asks the user to confirm a message: the confirm button runs onConfirm, the cancel button or
 * back runs onCancel; either closes the dialog.
 */
class ConfirmDialog(
    activity: Activity,
    message: String,
    confirmText: String,
    private val onConfirm: () -> Unit,
    private val onCancel: () -> Unit
) : AppCompatDialog(activity) {

    init {
        val view = LayoutInflater.from(activity).inflate(R.layout.base_dialog_confirm, null)
        view.findViewById<TextView>(R.id.confirm_dialog_message).text = message
        val confirm = view.findViewById<TextView>(R.id.confirm_dialog_confirm)
        confirm.text = confirmText
        confirm.setOnClickListener {
            // dismiss does not fire the cancel listener, so confirming never also runs onCancel.
            dismiss()
            onConfirm()
        }
        // cancel fires the cancel listener set below, which is the same path the back key takes.
        view.findViewById<TextView>(R.id.confirm_dialog_cancel).setOnClickListener { cancel() }
        setOnCancelListener { onCancel() }
        setContentView(view)
        // Touching outside does nothing, so the dialog closes only by a button or by back.
        setCanceledOnTouchOutside(false)
    }
}
