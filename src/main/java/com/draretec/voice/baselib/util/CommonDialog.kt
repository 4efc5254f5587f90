/*
 * Builder-style alert dialog: every setter returns the same dialog, so calls chain before show().
 * The layout's four views are looked up once in init, and the two click handlers read the listener
 * fields at click time, so listeners set after show still take effect. Most setters are aliases
 * that forward to setNegativeButton, setPositiveButton, setNegativeListener or
 * setPositiveListener.
 */
package com.draretec.voice.baselib.util

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.draretec.voice.baselib.R

/**
 * The app's alert: a title, a message and one or two buttons. A tap on a button runs its
 * listener, then closes the dialog (unless the positive button is told not to).
 */
class CommonDialog(context: Context) : Dialog(context) {

    interface Callback {
        fun onDismiss()
    }

    private val title: TextView
    private val content: TextView
    private val negative: TextView
    private val positive: TextView
    private var negativeListener: View.OnClickListener? = null
    private var positiveListener: View.OnClickListener? = null
    private var positiveDismiss = true

    init {
        setContentView(R.layout.base_layout_common_dialog)
        title = findViewById(R.id.common_dialog_title)
        content = findViewById(R.id.common_dialog_content)
        negative = findViewById(R.id.common_dialog_negative)
        positive = findViewById(R.id.common_dialog_positive)
        // The listener runs before dismiss, so the dialog is still showing while it runs; with a
        // null listener the tap only closes the dialog.
        negative.setOnClickListener {
            negativeListener?.onClick(it)
            dismiss()
        }
        positive.setOnClickListener {
            positiveListener?.onClick(it)
            // Only the positive button can keep the dialog open, when setPositiveButton gets
            // dismiss = false; the negative button always dismisses.
            if (positiveDismiss) dismiss()
        }
    }

    /**
     * Takes a String, so it overloads Dialog.setTitle(CharSequence) instead of overriding it; a
     * CharSequence that is not a String reaches the platform title, not the layout's title view.
     */
    fun setTitle(text: String): CommonDialog = apply {
        title.text = text
        title.visibility = View.VISIBLE
    }

    /**
     * Every call sets the gravity again, so setMessage and setContentText reset it to centre.
     */
    fun setContent(text: String, gravity: Int = Gravity.CENTER): CommonDialog = apply {
        content.text = text
        content.gravity = gravity
    }

    fun setMessage(text: String) = setContent(text)
    fun setContentText(text: String) = setContent(text)

    /**
     * Buttons only ever become visible here; nothing in the dialog hides them again.
     */
    fun setNegativeButton(text: String): CommonDialog = apply {
        negative.text = text
        negative.visibility = View.VISIBLE
    }

    fun setPositiveButton(text: String, dismiss: Boolean = true): CommonDialog = apply {
        positive.text = text
        positive.visibility = View.VISIBLE
        // The flag is overwritten on every call, so setPositiveButton(text, false) followed by an
        // alias such as setConfirmText turns dismissing back on.
        positiveDismiss = dismiss
    }

    fun setNegativeText(text: String) = setNegativeButton(text)
    fun setCancelText(text: String) = setNegativeButton(text)
    fun setCancelButton(text: String) = setNegativeButton(text)
    fun setLeftButton(text: String) = setNegativeButton(text)
    fun setRightButton(text: String) = setPositiveButton(text)
    fun setPositiveText(text: String) = setPositiveButton(text)
    fun setConfirmText(text: String) = setPositiveButton(text)
    fun setConfirmButton(text: String) = setPositiveButton(text)

    /** A dialog with one button: setOnClickListener sets what it does. */
    fun setButton(text: String) = setPositiveButton(text)

    fun setNegativeListener(listener: View.OnClickListener?): CommonDialog = apply { negativeListener = listener }
    fun setNegativeClickListener(listener: View.OnClickListener?) = setNegativeListener(listener)
    fun setOnNegativeClickListener(listener: View.OnClickListener?) = setNegativeListener(listener)
    fun setCancelListener(listener: View.OnClickListener?) = setNegativeListener(listener)
    fun setLeftClickListener(listener: View.OnClickListener?) = setNegativeListener(listener)
    fun setPositiveListener(listener: View.OnClickListener?): CommonDialog = apply { positiveListener = listener }
    fun setPositiveClickListener(listener: View.OnClickListener?) = setPositiveListener(listener)
    fun setRightClickListener(listener: View.OnClickListener?) = setPositiveListener(listener)
    fun setOnPositiveClickListener(listener: View.OnClickListener?) = setPositiveListener(listener)
    fun setConfirmListener(listener: View.OnClickListener?) = setPositiveListener(listener)
    fun setOnClickListener(listener: View.OnClickListener?) = setPositiveListener(listener)

    /**
     * Uses setOnDismissListener, so it replaces any dismiss listener set earlier and fires on
     * every dismissal, including back press and outside touch.
     */
    fun setCallback(callback: Callback): CommonDialog = apply { setOnDismissListener { callback.onDismiss() } }

    fun setMinHeight(px: Int): CommonDialog = apply { content.minHeight = px }

    fun setTopPadding(px: Int): CommonDialog = apply {
        // Changes only the top padding of the content view; the other three sides keep their
        // current values.
        content.setPadding(content.paddingLeft, px, content.paddingRight, content.paddingBottom)
    }

    fun setTouchOutsideCancelable(cancelable: Boolean): CommonDialog = apply { setCanceledOnTouchOutside(cancelable) }

    /**
     * false also stops the back key from closing the dialog, not only outside touches.
     */
    fun setDialogCancelable(cancelable: Boolean): CommonDialog = apply { setCancelable(cancelable) }
}

