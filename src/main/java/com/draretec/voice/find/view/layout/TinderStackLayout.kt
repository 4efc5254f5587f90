/*
 * Stack of FindFriendCardView children in which the last child is the top card; fillCards draws
 * cards from the adapter and slips them underneath, never more than STACK_SIZE at once. Sideways
 * drags move the top card. A long enough release removes the card, releases its player and refills
 * the stack from below.
 */
package com.draretec.voice.find.view.layout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout

/**
 * A stack of voice cards: the top one is dragged sideways, and let go far enough it is swiped
 * away and the next card shows. Cards come from the adapter, a few at a time.
 */
class TinderStackLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    interface BaseCardAdapter {
        /**
         * Takes in the page waiting, once the cards handed out are used up.
         */
        fun addView()

        fun getItemCount(): Int

        /**
         * The next card, or null when there is none left.
         */
        fun getView(): FindFriendCardView?

        /**
         * The card now on top.
         */
        fun setCurrentView(view: FindFriendCardView)
    }

    private var mAdapter: BaseCardAdapter? = null
    /**
     * Distance in pixels a finger may move before it counts as a drag.
     */
    private val mTouchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var mDownX = 0f

    fun setAdapter(adapter: BaseCardAdapter) {
        mAdapter = adapter
        removeAllViews()
        fillCards()
    }

    /**
     * Puts cards under the top one until the stack holds STACK_SIZE.
     */
    fun fillCards() {
        val adapter = mAdapter ?: return
        val top = getTopCard()
        while (childCount < STACK_SIZE) {
            // When the adapter is out of cards, addView lets it take in its waiting page and
            // getView is tried once more; a second null ends the filling.
            val card = adapter.getView() ?: adapter.addView().let { adapter.getView() } ?: break
            // Index 0 puts the new card beneath those already shown, so the top card stays the
            // same.
            addView(card, 0, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
        getTopCard()?.let {
            // setCurrentView runs only when the top card changed, such as when an empty stack gets
            // its first card.
            if (it !== top) adapter.setCurrentView(it)
        }
    }

    fun getTopCard(): FindFriendCardView? = if (childCount == 0) null else getChildAt(childCount - 1) as FindFriendCardView

    /**
     * The top card goes and the next one shows.
     */
    fun swipeTopCard() {
        val top = getTopCard() ?: return
        removeView(top)
        top.releasePlayer()
        fillCards()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> mDownX = ev.x
            // Intercepts only once the horizontal move passes the slop, so taps still reach the
            // card's buttons.
            MotionEvent.ACTION_MOVE -> return Math.abs(ev.x - mDownX) > mTouchSlop
        }
        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val top = getTopCard() ?: return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> mDownX = event.x
            MotionEvent.ACTION_MOVE -> top.translationX = event.x - mDownX
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // a drag past a quarter of the width sends the card away, a shorter one puts it back
                if (event.actionMasked == MotionEvent.ACTION_UP && Math.abs(event.x - mDownX) > Math.max(width / 4, mTouchSlop * 4)) {
                    swipeTopCard()
                } else {
                    top.translationX = 0f
                }
            }
        }
        return true
    }

    companion object {
        private const val STACK_SIZE = 3
    }
}
