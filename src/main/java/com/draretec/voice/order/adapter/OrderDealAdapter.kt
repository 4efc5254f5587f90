/*
 * Builds each pager page as a fresh OrderDealListFragment, with the type for its position in its
 * arguments. The page count is the number of types for the user's role.
 */
package com.draretec.voice.order.adapter

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.draretec.voice.order.fragment.OrderDealListFragment

/**
 * The pages of my orders, each an order list of one type: a streamer has the orders taken (0) and
 * the orders placed (1); other users the orders placed waiting (2), taken (3) and ended (4).
 */
class OrderDealAdapter(fm: FragmentManager, isStreamer: Boolean) : FragmentPagerAdapter(fm) {

    private val types = if (isStreamer) listOf(0, 1) else listOf(2, 3, 4)

    override fun getItem(position: Int): Fragment = OrderDealListFragment().apply {
        // The fragment reads its list type from "type"; a non-streamer's position 1, for example,
        // gives type 3.
        arguments = Bundle().apply { putInt("type", types[position]) }
    }

    override fun getCount(): Int = types.size
}
