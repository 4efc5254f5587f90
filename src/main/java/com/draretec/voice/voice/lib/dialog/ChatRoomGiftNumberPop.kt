/*
 * Builds a popup with one row for each preset gift count. Tapping a row reports its count and
 * closes the popup, and every close also reports onDismiss. show places the popup just above the
 * anchor.
 */
package com.draretec.voice.voice.lib.dialog

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.draretec.voice.baselib.util.DensityUtils
import com.draretec.voice.voice.lib.R

/**
 * The count picker of the gift panel, shown above the count button.
 */
class ChatRoomGiftNumberPop(activity: Activity) : PopupWindow(activity) {

    /**
     * Rows are added in this order, largest first.
     */
    private val numbers = intArrayOf(1314, 520, 188, 99, 66, 10, 1)

    private var mListener: OnNumberSelectListener? = null

    init {
        contentView = LayoutInflater.from(activity).inflate(R.layout.pop_chat_room_gift_number, null)
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true
        // The popup needs a background drawable, here a transparent one, for outside touches to
        // dismiss it on older platforms.
        setBackgroundDrawable(ColorDrawable(0))
        val list = contentView.findViewById<LinearLayout>(R.id.chat_room_gift_number_list)
        numbers.forEach { number ->
            val item = LayoutInflater.from(activity).inflate(R.layout.item_chat_room_gift_number, list, false) as TextView
            item.text = "$number"
            item.setOnClickListener {
                mListener?.onNumberSelect(number)
                dismiss()
            }
            list.addView(item)
        }
        // This also runs after a row tap, so a pick calls onNumberSelect and then onDismiss.
        setOnDismissListener { mListener?.onDismiss() }
    }

    fun show(anchor: View) {
        // The popup is not laid out yet, so its height comes from an unspecified measure. For
        // example, with the anchor at y 900, content 300 px high and 4dp as 12 px at density 3,
        // the popup is placed at y 588.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val location = IntArray(2)
        anchor.getLocationOnScreen(location)
        showAtLocation(anchor, Gravity.NO_GRAVITY, location[0],
                location[1] - contentView.measuredHeight - DensityUtils.dp2px(4f))
    }

    fun setOnNumberSelectListener(listener: OnNumberSelectListener) {
        mListener = listener
    }

    interface OnNumberSelectListener {
        fun onNumberSelect(number: Int)

        fun onDismiss()
    }
}
