/*
 * Offsets by adapter position: even positions (the left column) get a full space on the left and
 * half a space on the right, and odd positions the reverse. With a space of 16px, the outer edges
 * get 16px and the middle gap 8+8=16px; the top offset stays 0.
 */
package com.draretec.voice.order.widget

import android.content.Context
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import com.draretec.voice.baselib.util.DensityUtils

/**
 * Spacing of the two-column grid: a gap between the columns and under every card.
 */
class ItemSpaceDecoration(context: Context?) : RecyclerView.ItemDecoration() {

    private val space = DensityUtils.DensityHelper.dp2px(8f)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        outRect.left = if (position % 2 == 0) space else space / 2
        outRect.right = if (position % 2 == 0) space / 2 else space
        outRect.bottom = space
    }
}
