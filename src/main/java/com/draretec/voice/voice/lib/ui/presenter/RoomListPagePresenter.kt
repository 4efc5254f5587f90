package com.draretec.voice.voice.lib.ui.presenter

import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.util.LogUtils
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

    private val mRooms: MutableList<RoomBean> = ArrayList()

    private var pageNum = 1

    override fun getRoomList(cid: Int, isShowLoading: Boolean) {
        pageNum = 1
        if (isShowLoading) {
            view?.showLoading()
        }
        getRoomData(cid)
    }

    override fun getMoreRoomList(cid: Int) {
        pageNum++
        getRoomData(cid)
    }

    private fun getRoomData(cid: Int) {
        val page = pageNum
        mModel.fetchRoomList(page, cid)
                .`as`(view!!.bindAutoDispose())
                .subscribe({
                    if (page == 1) {
                        mRooms.clear()
                    }
                    val data = it.data
                    if (data != null) {
                        mRooms.addAll(data.data)
                    }
                    view?.hideLoading()
                    if (mRooms.isNotEmpty()) {
                        // 当前页小于总页数时还有下一页
                        view?.showRoomList(mRooms, data != null && page < data.pageCount)
                    } else {
                        view?.showState(StateLayout.Error.DATA_NULL)
                    }
                    view?.finishLoad()
                }, {
                    view?.hideLoading()
                    // A failed next page is asked for again by the next load-more.
                    if (page > 1) {
                        pageNum--
                    }
                    if (it is ApiException && it.code == 10020000) {
                        view?.showNetworkError()
                    } else {
                        view?.showState(StateLayout.Error.DATA_ERROR)
                    }
                    view?.finishLoad()
                    LogUtils.e(it.message)
                })
    }
}
