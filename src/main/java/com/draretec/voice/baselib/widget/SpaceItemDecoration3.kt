/*
 * Spaces a horizontal list evenly, including both of its ends.
 */
package com.draretec.voice.baselib.widget

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * A horizontal list: space to the right of every item and before the first, so the gaps at both
 * ends match the ones between items.
 */
class SpaceItemDecoration3(private val space: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // Position -1 for a removed view leaves the offsets at zero.
        if (position < 0) return
        // With space 10 and three items, there is 10 before the first item, 10 between each pair
        // and 10 after the last.
        if (position == 0) outRect.left = space
        outRect.right = space
    }
}
