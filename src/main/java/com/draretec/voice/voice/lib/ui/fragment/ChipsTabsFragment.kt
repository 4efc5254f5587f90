/*
 * Shows the chips store as two tabs, each page a ChipsFragment told by argument which exchange
 * type to list. initView hides the title when the caller passes hide_title as true; otherwise it
 * titles the page and lets back close the host activity. The pager and the tab strip share one
 * adapter, so the tab labels come from getPageTitle.
 */
package com.draretec.voice.voice.lib.ui.fragment

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.widget.TitleLayout
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.room.RoomConstants

/**
 * 兑换商城: the chips store, a tab for gift chips and one for decoration chips. hide_title: the host
 * shows the title already.
 */
@Route(path = "/voice/ChipsTabsFragment")
class ChipsTabsFragment : BaseFragment() {

    override fun provideLayout() = R.layout.fragment_chips_tabs

    override fun initView(rootView: View) {
        val title = findViewById<TitleLayout>(R.id.chips_tabs_title)
        if (arguments?.getBoolean("hide_title") == true) {
            title.visibility = View.GONE
        } else {
            title.setTitle(getString(R.string.chips_store))
            title.setOnBackClickListener(View.OnClickListener { mActivity.finish() })
        }
        // titles and types are read at the same position, and getCount follows types, so the two
        // lists must keep the same length and order.
        val titles = listOf(getString(R.string.chips_tab_gift), getString(R.string.chips_tab_decoration))
        val types = listOf(RoomConstants.CHIPS_EXCHANGE_TYPE_GIFT, RoomConstants.CHIPS_EXCHANGE_TYPE_DECORATION)
        val pager = findViewById<ViewPager>(R.id.chips_tabs_viewpager)
        pager.adapter = object : FragmentPagerAdapter(childFragmentManager) {
            // Each page's only input is its exchange type, put under
            // RoomConstants.CHIPS_EXCHANGE_TYPE.
            override fun getItem(position: Int): Fragment = ChipsFragment().apply {
                arguments = Bundle().apply { putInt(RoomConstants.CHIPS_EXCHANGE_TYPE, types[position]) }
            }

            override fun getCount() = types.size

            override fun getPageTitle(position: Int): CharSequence = titles[position]
        }
        findViewById<TabLayout>(R.id.chips_tabs_tablayout).setupWithViewPager(pager)
    }
}
