/*
 * Hosts a tabbed ViewPager of rank pages, built from an anchor type and a room id read from the
 * arguments. The pager is built only once both initView has run and setUserVisibleHint has
 * reported the page visible, whichever comes first. tryLazyLoad checks both flags and clears them
 * after building.
 */
package com.draretec.voice.voice.lib.ui.fragment

import android.support.v4.view.ViewPager
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.flyco.tablayout.SlidingTabLayout
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.adapter.RankDetailAdapter
import com.draretec.voice.voice.lib.room.RoomConstants as Constant

@Route(path = "/voice/RankFragment")
class RankFragment : BaseFragment() {

    /**
     * Stays 0 when there are no arguments, and getInt also gives 0 when the "fans_anchor_type" key
     * is absent.
     */
    private var anchorType = 0

    private var roomId = ""

    override fun initView(rootView: View) {
        if (arguments != null) {
            anchorType = arguments!!.getInt("fans_anchor_type")
            // Falls back to an empty string when the room id key is missing.
            roomId = arguments!!.getString(Constant.ROOM_KEY_ROOM_ID, "")
        }
        viewCreated = true
        tryLazyLoad()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            uiVisible = true
            tryLazyLoad()
        } else {
            uiVisible = false
        }
    }

    private var viewCreated = false

    private var uiVisible = false

    // Builds the pager only once both the view exists and the page is visible.
    private fun tryLazyLoad() {
        if (viewCreated && uiVisible) {
            initViewPager()
            // Clearing both flags means hiding and showing the page again does not rebuild the
            // pager, because viewCreated stays false until initView runs again.
            viewCreated = false
            uiVisible = false
        }
    }

    private fun initViewPager() {
        LogUtils.d("initViewPager type =$anchorType Id=$roomId")
        val adapter = RankDetailAdapter(childFragmentManager, anchorType, roomId)
        val viewPager = mRootView.findViewById(R.id.pager) as ViewPager
        // Keeps up to three pages on each side of the current one alive, so switching tabs does
        // not recreate their fragments.
        viewPager.offscreenPageLimit = 3
        viewPager.adapter = adapter
        val tabLayout = mRootView.findViewById(R.id.indicator) as SlidingTabLayout
        // The tab layout takes its tabs from the pager's adapter, so the adapter is set on the
        // pager first.
        tabLayout.setViewPager(viewPager)
        viewPager.currentItem = 0
    }

    override fun provideLayout() = R.layout.layout_fragment_rank_fragment

}
