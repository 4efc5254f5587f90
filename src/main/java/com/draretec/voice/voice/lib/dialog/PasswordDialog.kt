/*
 * Reads a password from its field, trims it and refuses an empty one with a toast. Otherwise it
 * hands the password to the listener and dismisses. Outside touches are turned off, so apart from
 * back, only the two buttons close the dialog.
 */
package com.draretec.voice.voice.lib.dialog

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.draretec.voice.baselib.util.ToastUtils
import com.draretec.voice.voice.lib.R

/**
 * Asks for a locked room's password. Cancelling cancels the dialog (its cancel listener runs);
 * a password is handed to the listener and closes it.
 */
class PasswordDialog(activity: Activity) : Dialog(activity) {

    interface OnPasswordListener {
        fun onPassword(password: String)
    }

    private var listener: OnPasswordListener? = null

    init {
        setContentView(R.layout.dialog_room_password)
        setCanceledOnTouchOutside(false)
        val input = findViewById<EditText>(R.id.room_password_et)
        findViewById<TextView>(R.id.room_password_btn_cancel).setOnClickListener { cancel() }
        findViewById<TextView>(R.id.room_password_btn_confirm).setOnClickListener(View.OnClickListener {
            // The text is trimmed, so a password made only of spaces counts as empty and is
            // refused.
            val password = input.text.toString().trim()
            if (password.isEmpty()) {
                ToastUtils.show("请输入房间密码")
                return@OnClickListener
            }
            // The listener runs before dismiss, while the dialog is still showing.
            listener?.onPassword(password)
            dismiss()
        })
    }

    fun setOnPasswordListener(listener: OnPasswordListener) {
        this.listener = listener
    }
}
