/*
 * Pages a ViewPager through the moment-square fragments it is given, with list order as tab order
 * and list size as page count.
 */
package com.draretec.voice.mine.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.draretec.voice.baselib.base.BaseActivity

/**
 * 动态广场的页面: one page per fragment, in tab order.
 */
class MomentSquareAdapter(
    private val activity: BaseActivity,
    private val fragments: List<Fragment>,
    fm: FragmentManager
) : FragmentPagerAdapter(fm) {

    /**
     * The pager asks only for positions below getCount, so this index never runs past the list.
     */
    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size
}
