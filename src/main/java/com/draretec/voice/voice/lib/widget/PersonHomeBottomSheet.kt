/*
 * Shows a person-home "more" menu with report, ban, follow and cancel entries. Every entry routes
 * to the single onTVClick method, passing the tapped TextView so the handler can tell the entries
 * apart. The sheet does not close itself on a tap, so the handler must dismiss it if needed. The
 * ban and follow labels can be rewritten after construction, because the views are bound in the
 * constructor.
 */
package com.draretec.voice.voice.lib.widget

import android.content.Context
import android.support.design.widget.BottomSheetDialog
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.draretec.voice.voice.lib.R

class PersonHomeBottomSheet : BottomSheetDialog {

    /**
     * One method serves all four entries. Compare the passed view against the entry views to
     * branch.
     */
    interface Callback {
        fun onTVClick(view: View)
    }

    /**
     * Same as Callback, under the name the person home uses.
     */
    interface OnItemClickListener {
        fun onItemClick(view: View)
    }

    lateinit private var person_home_more_report: TextView
    lateinit private var person_home_more_ban: TextView
    lateinit private var person_home_more_follow: TextView
    lateinit private var person_home_more_cancel: TextView

    /**
     * Null until a callback is set. Taps are then ignored, and the sheet stays open.
     */
    private var mCallback: Callback? = null

    constructor(context: Context) : super(context) {
        initView()
    }


    private fun initView() {

        val view = LayoutInflater.from(context).inflate(R.layout.layout_person_home_more, null)

        person_home_more_report = view.findViewById(R.id.person_home_more_report)
        person_home_more_ban = view.findViewById(R.id.person_home_more_ban)
        person_home_more_follow = view.findViewById(R.id.person_home_more_follow)
        person_home_more_cancel = view.findViewById(R.id.person_home_more_cancel)

        person_home_more_report.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                mCallback?.onTVClick(person_home_more_report)
            }
        })

        person_home_more_ban.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                mCallback?.onTVClick(person_home_more_ban)
            }
        })
        person_home_more_cancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The cancel entry only forwards the tap; closing the sheet is left to the
                // callback.
                mCallback?.onTVClick(person_home_more_cancel)
            }
        })
        person_home_more_follow.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                mCallback?.onTVClick(person_home_more_follow)
            }
        })

        setContentView(view)
        // Tapping outside cancels the sheet without notifying the callback.
        setCanceledOnTouchOutside(true)
    }

    /**
     * Replaces any earlier callback, including one installed by setOnItemClickListener.
     */
    fun setCallback(callback: Callback) {
        this.mCallback = callback
    }


    /**
     * Safe to call right after construction, since initView has already bound the view.
     */
    fun setBanText(title: String) {
        person_home_more_ban.text = title
    }

    fun setFollowText(title: String) {
        person_home_more_follow.text = title
    }

    /**
     * Writes to the same view as setBanText.
     */
    fun setBlackText(title: String) = setBanText(title)

    /**
     * Wraps the listener in a Callback and replaces the current one. Only the latest of
     * setCallback or setOnItemClickListener takes effect.
     */
    fun setOnItemClickListener(listener: OnItemClickListener) {
        setCallback(object : Callback {
            override fun onTVClick(view: View) = listener.onItemClick(view)
        })
    }
}
