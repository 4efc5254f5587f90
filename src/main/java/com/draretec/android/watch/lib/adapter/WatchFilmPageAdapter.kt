/*
 * Pager adapter for the film home, with one WatchFilmPageFragment for each room-type category.
 * Each page is told its category id, its tab index and the home fragment, and the tabs show the
 * categories' names.
 */
package com.draretec.android.watch.lib.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import com.draretec.android.watch.lib.view.WatchFilmHomeFragment
import com.draretec.android.watch.lib.view.WatchFilmPageFragment
import com.draretec.voice.voice.lib.bean.RoomTypeResult

/**
 * One film room list per category of the film room type.
 */
class WatchFilmPageAdapter(
    private val types: List<RoomTypeResult>,
    fm: FragmentManager,
    homeFragment: WatchFilmHomeFragment
) : FragmentStatePagerAdapter(fm) {

    /**
     * Built eagerly in the constructor, so getItem returns the same instance every time and each
     * position matches its index in types.
     */
    val fragments: List<Fragment> = types.mapIndexed { index, type ->
        WatchFilmPageFragment().apply {
            mCid = type.id
            setPosition(index)
            setRoomListFragment(homeFragment)
        }
    }

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    override fun getPageTitle(position: Int): CharSequence? = types[position].name
}
