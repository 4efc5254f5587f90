/*
 * Pages the dress-up shop's fragments in a ViewPager and titles each tab from a string array
 * resource. The page at position n takes titles[n], so the array needs at least as many entries as
 * there are fragments.
 */
package com.draretec.voice.mine.adapter

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.draretec.voice.mine.R

/**
 * The dress-up shop's pages: avatar frames, vehicles, name cards.
 */
class MyDressPropAdapter(context: Context, private val fragments: List<Fragment>, fm: FragmentManager) :
    FragmentPagerAdapter(fm) {

    /**
     * Read once when the adapter is built, so the titles follow the locale that was active at that
     * moment.
     */
    private val titles = context.resources.getStringArray(R.array.mine_dress_titles)

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    /**
     * Indexes the same position as getItem; a fragment without a matching array entry would throw
     * here.
     */
    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
