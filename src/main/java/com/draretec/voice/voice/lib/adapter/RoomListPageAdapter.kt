/*
 * Pairs a given list of fragments with a list of titles for a pager. Only the fragment list
 * decides how many pages there are.
 */
package com.draretec.voice.voice.lib.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

/**
 * One page per fragment, titled by the title at the same index.
 */
class RoomListPageAdapter(
    private val titles: List<String>,
    private val fragments: List<Fragment>,
    fm: FragmentManager
) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    /**
     * getOrNull gives a null title, instead of throwing, when there are fewer titles than
     * fragments.
     */
    override fun getPageTitle(position: Int): CharSequence? = titles.getOrNull(position)
}
