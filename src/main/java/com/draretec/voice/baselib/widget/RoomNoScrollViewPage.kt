/*
 * A pager that never reacts to touch; pages change only through setCurrentItem.
 */
package com.draretec.voice.baselib.widget

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * The pager under a list page's tabs: it does not swipe, pages change through the tabs.
 */
class RoomNoScrollViewPage @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    /**
     * Returning false here and in onTouchEvent leaves every touch to the child views.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = false

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean = false
}
