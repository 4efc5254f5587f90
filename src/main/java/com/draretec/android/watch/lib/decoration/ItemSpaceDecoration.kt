/*
 * Adds 6dp, converted to pixels for the screen density, below every item including the last, and
 * leaves the other sides at zero.
 */
package com.draretec.android.watch.lib.decoration

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import com.draretec.voice.baselib.util.DensityUtils

/**
 * Puts 6dp between the rows of the chat.
 */
class ItemSpaceDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.bottom = DensityUtils.dp2px(6f)
    }
}
