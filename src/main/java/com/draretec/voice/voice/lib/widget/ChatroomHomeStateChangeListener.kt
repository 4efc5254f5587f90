/*
 * Turns the AppBarLayout's offset callbacks into state callbacks by remembering the last state in
 * mState. Expanded and collapsed are reported once on entry. Every in-between offset is reported,
 * and the first one after an edge names the edge it left.
 */
package com.draretec.voice.voice.lib.widget

import android.support.design.widget.AppBarLayout

/**
 * Tells whether the app bar is fully expanded, fully collapsed or in between, and in between
 * which side it left from.
 */
class ChatroomHomeStateChangeListener : AppBarLayout.OnOffsetChangedListener {

    interface OnStateChangeListener {
        fun onExpanded()
        fun onCollapsed()
        fun onInternediateFromExpand()
        fun onInternediateFromCollapsed()
        fun onIntermediate()
    }

    private enum class State { EXPANDED, COLLAPSED, INTERMEDIATE }

    var listener: OnStateChangeListener? = null

    private var mState: State? = null

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        when {
            // Checked first, so a bar with totalScrollRange 0 counts as expanded, not collapsed.
            // Example with range 300: offsets 0, -50, -120, -300 give onExpanded,
            // onInternediateFromExpand, onIntermediate, onCollapsed.
            verticalOffset == 0 -> {
                if (mState != State.EXPANDED) listener?.onExpanded()
                mState = State.EXPANDED
            }
            Math.abs(verticalOffset) >= appBarLayout.totalScrollRange -> {
                if (mState != State.COLLAPSED) listener?.onCollapsed()
                mState = State.COLLAPSED
            }
            else -> {
                when (mState) {
                    State.EXPANDED -> listener?.onInternediateFromExpand()
                    State.COLLAPSED -> listener?.onInternediateFromCollapsed()
                    else -> listener?.onIntermediate()
                }
                mState = State.INTERMEDIATE
            }
        }
    }
}
