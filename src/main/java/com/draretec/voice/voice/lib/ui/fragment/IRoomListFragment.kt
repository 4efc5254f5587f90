/*
 * Declares what a rooms-home tab must offer: taking its categories and type, taking its
 * RoomHomeFragment, reporting refresh state and giving a name. The default members only forward to
 * the abstract ones, so an implementation writes five methods and answers to both names.
 */
package com.draretec.voice.voice.lib.ui.fragment

import com.draretec.voice.voice.lib.bean.RoomTypeResult

/**
 * A tab of the rooms home (RoomHomeAdapter): it gets its categories and the home it belongs to,
 * and hands pull-to-refresh to its pages. The default members are the names other callers use.
 */
interface IRoomListFragment {

    fun setRoomType(data: List<RoomTypeResult>, type: Int)

    fun showRefreshing(isShow: Boolean)

    fun isRemovePageRefresh(): Boolean

    fun getRoomListTypeName(): String

    fun setRoomHome(fragment: RoomHomeFragment)

    fun setRoomTypeData(data: List<RoomTypeResult>, type: Int) = setRoomType(data, type)

    fun setRoomHomeFragment(fragment: RoomHomeFragment) = setRoomHome(fragment)

    fun isRemoveRefresh(): Boolean = isRemovePageRefresh()

    fun getPageSource(): String = getRoomListTypeName()
}
