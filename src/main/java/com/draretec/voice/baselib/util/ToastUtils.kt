/*
 * Shows short custom toasts. The setters store one shared style in fields, and every show builds a
 * fresh TextView from them on the application context and wraps it in a new Toast. String
 * resources are resolved first and then take the same path. The other names all pass through to
 * show. A style change applies only to toasts shown after it.
 */
package com.draretec.voice.baselib.util

import android.support.annotation.DrawableRes
import android.support.annotation.StringRes
import android.view.Gravity
import android.widget.TextView
import android.widget.Toast

/**
 * Short toasts in the app's one style, set once at start. The modules call it under several
 * names.
 */
object ToastUtils {

    private var gravity = Gravity.CENTER
    private var xOffset = 0
    private var yOffset = 0
    private var background = 0
    private var padding = intArrayOf(0, 0, 0, 0)
    private var textSize = 14
    private var textColor = 0

    fun setGravity(gravity: Int, x: Int, y: Int) {
        this.gravity = gravity
        xOffset = x
        yOffset = y
    }

    fun setBackground(@DrawableRes id: Int) {
        background = id
    }

    fun setPadding(left: Int, right: Int, top: Int, bottom: Int) {
        // The parameters come as left, right, top, bottom but are stored as left, top, right,
        // bottom, which is the order View.setPadding reads in show.
        padding = intArrayOf(left, top, right, bottom)
    }

    fun setTextSize(sp: Int) {
        textSize = sp
    }

    fun setTextColor(color: Int) {
        textColor = color
    }

    fun show(msg: CharSequence?) {
        // Null or empty text shows nothing.
        if (msg.isNullOrEmpty()) return
        val context = AppUtils.getApp()
        val view = TextView(context)
        view.text = msg
        view.textSize = textSize.toFloat()
        view.setTextColor(textColor)
        // 0 means no background was set, so the view keeps none.
        if (background != 0) view.setBackgroundResource(background)
        view.setPadding(padding[0], padding[1], padding[2], padding[3])
        val toast = Toast(context)
        toast.view = view
        toast.duration = Toast.LENGTH_SHORT
        toast.setGravity(gravity, xOffset, yOffset)
        toast.show()
    }

    fun show(@StringRes id: Int) = show(AppUtils.getApp().getString(id))

    fun showToast(msg: CharSequence?) = show(msg)
    fun showToast(@StringRes id: Int) = show(id)
    fun showShort(msg: CharSequence?) = show(msg)
    fun showLong(msg: CharSequence?) = show(msg)
    fun showMessage(msg: CharSequence?) = show(msg)
    fun showTip(msg: CharSequence?) = show(msg)
    fun showRes(@StringRes id: Int) = show(id)
    fun showToastRes(@StringRes id: Int) = show(id)
}
