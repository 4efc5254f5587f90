/*
 * Sets each child's right offset by comparing its adapter position with the item count, so only
 * the last child gets no gap.
 */
package com.draretec.voice.mine.view.fragment

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import com.draretec.voice.baselib.util.DensityUtils

/**
 * The gap between the picked media of MomentCreateFragment: 8dp after each but the last.
 */
class MomentCreateItemDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        // With 3 items, positions 0 and 1 get 8dp and position 2 gets 0. A child without a
        // position reports -1 and gets 8dp, unless the adapter is empty.
        outRect.right = if (position < count - 1) DensityUtils.dp2px(8f) else 0
    }
}
