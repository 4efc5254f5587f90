/*
 * Pages the find-friends tab over the given fragments in list order; titles match by position, so
 * fragment 0 must be the recommend list and fragment 1 the nearby one.
 */
package com.draretec.voice.find.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.draretec.voice.baselib.base.BaseFragment

/**
 * The find-friends tab's lists: recommend, then nearby when there is one.
 */
class FindFriendPagerAdapter(private val fragments: MutableList<BaseFragment>, fm: FragmentManager) : FragmentPagerAdapter(fm) {

    private val titles = arrayOf("推荐", "附近")

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    /**
     * Past the second page, getOrNull gives no title instead of throwing.
     */
    override fun getPageTitle(position: Int): CharSequence? = titles.getOrNull(position)
}
