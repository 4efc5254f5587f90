/*
 * Turns the category list into pager pages. Each page fragment is made once here with its category
 * id, its index and the owning OrderListFragment, and the pager gets these same instances.
 */
package com.draretec.voice.order.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import com.draretec.voice.order.bean.OrderTitleTypeBean
import com.draretec.voice.order.fragment.OrderListFragment
import com.draretec.voice.order.fragment.OrderListPageFragment

/**
 * One page per category, made up front so getFragments() lines up with the pager's positions.
 */
class OrderListAdapter(
    private val data: List<OrderTitleTypeBean>,
    fm: FragmentManager,
    orderListFragment: OrderListFragment
) : FragmentStatePagerAdapter(fm) {

    private val fragments: List<Fragment> = data.mapIndexed { index, type ->
        OrderListPageFragment().apply {
            cid = type.id
            setPosition(index)
            setOrderListFragment(orderListFragment)
        }
    }

    fun getFragments(): List<Fragment> = fragments

    /**
     * Returns the prebuilt instance, so no second fragment is made for a position. getCount uses
     * data, which matches fragments because both have one entry per category.
     */
    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = data.size

    override fun getPageTitle(position: Int): CharSequence = data[position].title
}
