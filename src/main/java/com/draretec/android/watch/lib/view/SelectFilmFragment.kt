/*
 * Hosts the catalogue page. It reads from its arguments where the picker was opened from and the
 * room id, then hands both to a new SelectFilmPageFragment placed in its container.
 */
package com.draretec.android.watch.lib.view

import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.draretec.android.watch.lib.R
import com.draretec.android.watch.lib.WatchConstants
import com.draretec.voice.baselib.base.BaseFragment

/**
 * 选片: the album catalogue, for a room's playing list (type and room id in the arguments) or,
 * from the home page, for a new film room.
 */
@Route(path = "/watch/SelectFilmFragment")
class SelectFilmFragment : BaseFragment() {

    override fun provideLayout(): Int = R.layout.fragment_select_film

    override fun initView(rootView: View) {
        // With no arguments or no type key, the picker behaves as if opened from the home page;
        // roomID falls back to 0 the same way.
        val from = arguments?.getInt(WatchConstants.keyType(), WatchConstants.HOME_PAGE()) ?: WatchConstants.HOME_PAGE()
        val roomID = arguments?.getInt(WatchConstants.keyRoomId()) ?: 0
        val page = SelectFilmPageFragment()
        page.setFrom(from)
        page.setRoomID(roomID)
        childFragmentManager.beginTransaction()
            .replace(R.id.select_film_container, page)
            .commit()
    }
}
