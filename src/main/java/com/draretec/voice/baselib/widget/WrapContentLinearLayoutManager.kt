/*
 * Wraps LinearLayoutManager's layout pass in a catch, so an index error thrown during layout is
 * logged instead of ending the app.
 */
package com.draretec.voice.baselib.widget

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.draretec.voice.baselib.util.LogUtils

/**
 * A LinearLayoutManager that survives a layout pass run while the adapter's data changed under it
 * (the RecyclerView "Inconsistency detected" IndexOutOfBoundsException): the error is logged and the
 * next pass lays out the new data.
 */
class WrapContentLinearLayoutManager(context: Context?, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            // Only IndexOutOfBoundsException is caught; the pass it interrupts is left unfinished,
            // and any other exception still propagates.
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            LogUtils.e(e)
        }
    }
}
