/*
 * getRoomList starts again from the first page, behind the loading view if asked, and
 * getMoreRoomList adds the next page. Both share getRoomData.
 */
package com.draretec.voice.voice.lib.ui.presenter

import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.widget.StateLayout
import com.draretec.voice.network.tools.PageLoader
import com.draretec.voice.voice.lib.ui.contact.RoomListPageContact
import com.draretec.voice.voice.lib.ui.model.RoomListModel

/**
 * Loads a category's rooms page by page; the rooms of every page fetched so far are kept in
 * mRooms and handed to the view whole.
 */
class RoomListPagePresenter : BasePresenter<RoomListPageContact.View>(), RoomListPageContact.Presenter {

    private val mModel = RoomListModel()

    private val mRooms = PageLoader<RoomBean>()

    override fun getRoomList(cid: Int, isShowLoading: Boolean) {
        if (isShowLoading) {
            view?.showLoading()
        }
        getRoomData(cid, false)
    }

    override fun getMoreRoomList(cid: Int) = getRoomData(cid, true)

    /**
     * The request lambda gets the page from the loader plus the category id, and each response is
     * reduced to its data and pageCount. An empty result shows the empty state, not an empty list.
     */
    private fun getRoomData(cid: Int, more: Boolean) = mRooms.fetch(view!!, more, { mModel.fetchRoomList(it, cid) }, { it.data to it.pageCount }, { rooms, hasMore ->
        view?.hideLoading()
        if (rooms.isNotEmpty()) view?.showRoomList(rooms, hasMore) else view?.showState(StateLayout.Error.DATA_NULL)
        view?.finishLoad()
    }) { noNetwork ->
        view?.hideLoading()
        // A failure with no network shows the network error, and any other failure shows the
        // data-error state. Both outcomes end with hideLoading and finishLoad.
        if (noNetwork) view?.showNetworkError() else view?.showState(StateLayout.Error.DATA_ERROR)
        view?.finishLoad()
    }
}
