/*
 * Keeps the pager given to setupWithViewPager so that refreshTabs can reach its adapter later.
 */
package com.draretec.voice.voice.lib.widget

import android.content.Context
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.util.AttributeSet

/**
 * The gift panel's tab row. refreshTabs() reads the titles from the pager again and lights the
 * tab of its current page, after the pages were replaced.
 */
class SyTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TabLayout(context, attrs) {

    private var mViewPager: ViewPager? = null

    override fun setupWithViewPager(viewPager: ViewPager?) {
        mViewPager = viewPager
        super.setupWithViewPager(viewPager)
    }

    fun refreshTabs() {
        // Does nothing without a pager or adapter. Only the existing tabCount tabs are retitled,
        // so no tab is added or removed here. A current page with no tab selects nothing.
        val pager = mViewPager ?: return
        val adapter = pager.adapter ?: return
        for (i in 0 until tabCount) {
            getTabAt(i)?.text = adapter.getPageTitle(i)
        }
        getTabAt(pager.currentItem)?.select()
    }
}
