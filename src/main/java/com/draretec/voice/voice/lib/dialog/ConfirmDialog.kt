/*
 * Inflates a dialog of three texts, with the content and button texts set from outside. The
 * buttons pass their view to the listener and never close the dialog, so the listener must dismiss
 * it. Touching outside still closes the dialog without telling the listener.
 */
package com.draretec.voice.voice.lib.dialog

import android.content.Context
import android.support.v7.app.AppCompatDialog
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.draretec.voice.voice.lib.R

/**
 * A question with cancel and confirm; the buttons only tell the listener, which closes the
 * dialog itself.
 */
class ConfirmDialog(context: Context) : AppCompatDialog(context) {

    interface OnButtonClickListener {
        fun onCancel(view: View)
        fun onConfirm(view: View)
    }

    /**
     * These are kept as fields so the setters can change the texts after construction, before or
     * while the dialog shows.
     */
    private val contentView: TextView
    private val cancelView: TextView
    private val confirmView: TextView
    private var mListener: OnButtonClickListener? = null

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.voice_dialog_confirm, null)
        contentView = view.findViewById(R.id.voice_confirm_content)
        cancelView = view.findViewById(R.id.voice_confirm_cancel)
        confirmView = view.findViewById(R.id.voice_confirm_ok)
        // With no listener set, the buttons do nothing at all.
        cancelView.setOnClickListener { mListener?.onCancel(it) }
        confirmView.setOnClickListener { mListener?.onConfirm(it) }
        setContentView(view)
        setCanceledOnTouchOutside(true)
    }

    fun setContent(content: String) {
        contentView.text = content
    }

    fun setCancelText(text: String) {
        cancelView.text = text
    }

    fun setConfirmText(text: String) {
        confirmView.text = text
    }

    fun setOnButtonClickListener(listener: OnButtonClickListener) {
        mListener = listener
    }
}
