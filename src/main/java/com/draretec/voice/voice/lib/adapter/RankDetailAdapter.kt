/*
 * Makes one RankDetailFragment per title in RoomConstants.RANK_TITEL. Each fragment gets the
 * anchor type, the room id and its own page index as the list type.
 */
package com.draretec.voice.voice.lib.adapter

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.draretec.voice.voice.lib.room.RoomConstants
import com.draretec.voice.voice.lib.ui.fragment.RankDetailFragment

/**
 * A room board's pages: daily, weekly and total, titled by RoomConstants.RANK_TITEL.
 */
class RankDetailAdapter(fm: FragmentManager, private val anchorType: Int, private val roomId: String) : FragmentPagerAdapter(fm) {

    /**
     * The page index is the list type, so page 1 asks for the second board. A new fragment is
     * built on each call, and FragmentPagerAdapter only calls this when it holds no fragment for
     * that position.
     */
    override fun getItem(position: Int): Fragment {
        return RankDetailFragment().apply {
            arguments = Bundle().apply {
                putInt(RoomConstants.FANS_ANCHOR_TYPE, anchorType)
                putString(RoomConstants.ROOM_KEY_ROOM_ID, roomId)
                putInt(RoomConstants.RANK_LIST_TYPE, position)
            }
        }
    }

    /**
     * The page count and the titles both come from RANK_TITEL, so adding a title adds a page.
     */
    override fun getCount(): Int = RoomConstants.RANK_TITEL.size

    override fun getPageTitle(position: Int): CharSequence? = RoomConstants.RANK_TITEL[position]
}
