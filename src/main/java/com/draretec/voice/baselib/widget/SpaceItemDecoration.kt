/*
 * Adds a fixed gap below each row of a vertical list.
 */
package com.draretec.voice.baselib.widget

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * A vertical list: space below every row but the last.
 */
class SpaceItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // Checking against state.itemCount - 1 leaves the last row without a gap, and position -1
        // for a removed view adds none.
        if (position >= 0 && position < state.itemCount - 1) outRect.bottom = space
    }
}
