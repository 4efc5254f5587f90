/*
 * Wraps a plain Dialog around an inflated layout with a message, a left button and a right button,
 * and offers setters for their text and color. Button clicks are passed on to one Callback set by
 * the caller. No dismiss happens on a click here, so the callback must close the dialog if that is
 * wanted.
 */
package com.draretec.voice.mine.widget

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.draretec.voice.mine.R

/**
 * The dress-up shop's question box: a message and one or two buttons.
 */
class MyDressHomeDialog(context: Context) : Dialog(context) {

    interface Callback {
        fun onLeftClick(view: View)
        fun onRightClick(view: View)
    }

    private val rootView = LayoutInflater.from(context).inflate(R.layout.mine_dialog_dress_home, null)
    private val messageView = rootView.findViewById<TextView>(R.id.mine_dress_dialog_message)
    private val leftView = rootView.findViewById<TextView>(R.id.mine_dress_dialog_left)
    private val rightView = rootView.findViewById<TextView>(R.id.mine_dress_dialog_right)
    /**
     * Null until setCallback is called; clicks before that do nothing.
     */
    private var callback: Callback? = null

    init {
        // The listeners read callback at click time, so setCallback may come after construction.
        setContentView(rootView)
        leftView.setOnClickListener { callback?.onLeftClick(it) }
        rightView.setOnClickListener { callback?.onRightClick(it) }
    }

    fun setMessage(message: String) {
        messageView.text = message
    }

    fun setLeftText(text: String) {
        leftView.text = text
    }

    fun setRightText(text: String) {
        rightView.text = text
    }

    fun setLeftTextColor(color: Int) {
        leftView.setTextColor(color)
    }

    fun setRightTextColor(color: Int) {
        rightView.setTextColor(color)
    }

    /**
     * GONE frees the right button's space, and nothing here shows it again.
     */
    fun hideRightButton() {
        rightView.visibility = View.GONE
    }

    /**
     * A later call replaces the earlier callback.
     */
    fun setCallback(callback: Callback) {
        this.callback = callback
    }
}
