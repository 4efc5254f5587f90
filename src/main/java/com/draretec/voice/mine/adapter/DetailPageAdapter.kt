/*
 * Hands the given fragments to a ViewPager in list order, titling page 0 as income and every later
 * page as outcome.
 */
package com.draretec.voice.mine.adapter

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.mine.R

/**
 * The wallet detail's two pages: income, then outcome.
 */
class DetailPageAdapter(private val context: Context, private val fragments: MutableList<BaseFragment>, fm: FragmentManager) :
    FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    /**
     * Only position 0 gets the income title, so a third fragment would also read as outcome.
     */
    override fun getPageTitle(position: Int): CharSequence =
        context.getString(if (position == 0) R.string.mine_wallet_detail_income else R.string.mine_wallet_detail_outcome)
}
