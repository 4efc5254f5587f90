package com.draretec.voice.voice.lib.ui.presenter

import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.util.PageLoader
import com.draretec.voice.baselib.widget.StateLayout
import com.draretec.voice.network.exception.ApiException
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
        getRoomData(cid, mRooms.first())
    }

    override fun getMoreRoomList(cid: Int) = getRoomData(cid, mRooms.next())

    private fun getRoomData(cid: Int, page: Int) {
        mModel.fetchRoomList(page, cid)
                .`as`(view!!.bindAutoDispose())
                .subscribe({
                    val data = it.data
                    mRooms.loaded(page, data?.data)
                    view?.hideLoading()
                    if (mRooms.items.isNotEmpty()) {
                        // 当前页小于总页数时还有下一页
                        view?.showRoomList(mRooms.items, data != null && page < data.pageCount)
                    } else {
                        view?.showState(StateLayout.Error.DATA_NULL)
                    }
                    view?.finishLoad()
                }, {
                    view?.hideLoading()
                    mRooms.failed(page, it)
                    if (it is ApiException && it.code == 10020000) view?.showNetworkError() else view?.showState(StateLayout.Error.DATA_ERROR)
                    view?.finishLoad()
                })
    }
}
