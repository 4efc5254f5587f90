/*
 * Offers a delete action in a bottom sheet and hands both of its buttons to one listener.
 */
package com.draretec.voice.baselib.widget

import android.content.Context
import android.support.design.widget.BottomSheetDialog
import android.view.LayoutInflater
import android.view.View
import com.draretec.voice.baselib.R

/**
 * Bottom sheet with delete and cancel; both taps go to the listener with the tapped view (id
 * delete or delete_cancel), which closes the sheet.
 */
class DeleteBottomSheet(context: Context) : BottomSheetDialog(context) {

    private var mListener: DeleteSheetListener? = null

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.base_layout_delete_sheet, null)
        // The listener tells the two buttons apart by view id. With no listener set, the taps do
        // nothing and the sheet stays open.
        view.findViewById<View>(R.id.delete).setOnClickListener { mListener?.onDelete(it) }
        view.findViewById<View>(R.id.delete_cancel).setOnClickListener { mListener?.onDelete(it) }
        setContentView(view)
        // Touching outside closes the sheet without calling the listener.
        setCanceledOnTouchOutside(true)
    }

    fun setListener(listener: DeleteSheetListener) {
        mListener = listener
    }

    interface DeleteSheetListener {
        fun onDelete(view: View)
    }
}
