/*
 * Gives every item an equal margin on all four sides.
 */
package com.draretec.voice.mine.widget

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import com.draretec.voice.baselib.util.DensityUtils

/**
 * The gaps around the props of the dress-up grid.
 */
class DressItemDecoration : RecyclerView.ItemDecoration() {
    /**
     * Converted once per decoration. Neighbouring items therefore sit 10dp apart, and the outer
     * edges get 5dp.
     */
    private val space = DensityUtils.dp2px(5f)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(space, space, space, space)
    }
}
