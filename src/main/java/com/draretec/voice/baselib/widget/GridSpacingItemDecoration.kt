/*
 * Computes per-item offsets so that every column in the grid keeps the same width while the gaps
 * stay even.
 */
package com.draretec.voice.baselib.widget

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * Even gaps in a grid of spanCount columns: hSpacing between columns, vSpacing between rows, and
 * the same around the outside when includeEdge is true.
 */
class GridSpacingItemDecoration(
    private val spanCount: Int,
    private val hSpacing: Int,
    private val vSpacing: Int,
    private val includeEdge: Boolean
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position < 0) return
        val column = position % spanCount
        if (includeEdge) {
            // With 3 columns and hSpacing 30, column 0 gets left 30 and right 10, column 1 gets
            // left 20 and right 20, and column 2 gets left 10 and right 30. Each inner gap is
            // therefore 30.
            outRect.left = hSpacing - column * hSpacing / spanCount
            outRect.right = (column + 1) * hSpacing / spanCount
            if (position < spanCount) outRect.top = vSpacing
            outRect.bottom = vSpacing
        } else {
            // With the same 3 columns and no edges, left and right are 0 and 20, then 10 and 10,
            // then 20 and 0.
            outRect.left = column * hSpacing / spanCount
            outRect.right = hSpacing - (column + 1) * hSpacing / spanCount
            if (position >= spanCount) outRect.top = vSpacing
        }
    }
}
