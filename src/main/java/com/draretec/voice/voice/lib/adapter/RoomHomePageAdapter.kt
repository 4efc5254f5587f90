/*
 * Builds one RoomListPageFragment per category up front. Each gets its category id as "cid" and a
 * link back to the parent RoomListFragment. The same instances are served as pages and through
 * getFragments, so callers reach exactly the fragments the pager shows.
 */
package com.draretec.voice.voice.lib.adapter

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import com.draretec.voice.voice.lib.bean.RoomTypeResult
import com.draretec.voice.voice.lib.ui.fragment.RoomListFragment
import com.draretec.voice.voice.lib.ui.fragment.RoomListPageFragment

/**
 * The pages of a room list, one per category; each page lists the rooms of its category's id.
 */
class RoomHomePageAdapter(
    private val data: List<RoomTypeResult>,
    fm: FragmentManager,
    roomListFragment: RoomListFragment
) : FragmentStatePagerAdapter(fm) {

    /**
     * Built once in the constructor, so changing data later adds no pages. An empty data list
     * gives no pages at all.
     */
    private val fragments: List<Fragment> = data.map {
        RoomListPageFragment().apply {
            arguments = Bundle().apply { putInt("cid", it.id) }
            setRoomListFragment(roomListFragment)
        }
    }

    fun getFragments(): List<Fragment> = fragments

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    /**
     * The title reads data at the same index as fragments, which lines up because fragments was
     * mapped from data in order.
     */
    override fun getPageTitle(position: Int): CharSequence? = data[position].name
}
