/*
 * Loads a paged list of rooms for a view, keeps the rooms from every loaded page, and joins a
 * room. getRoomList resets to page 1 and getMoreRoomList moves to the next page, and both then
 * call getRoomData, which requests that page, merges the result into the shared list and tells the
 * view whether more pages remain. The first-page response may also store the top room's id for a
 * pending auto-join. Requests are bound to the view through bindAutoDispose, so a view must be
 * attached before these methods are called.
 */
package com.draretec.android.watch.lib.presenter

import com.draretec.android.watch.lib.contact.WatchFilmPageContact
import com.draretec.android.watch.lib.model.WatchFilmPageModel
import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.util.ToastUtils
import com.draretec.voice.baselib.widget.StateLayout
import com.draretec.voice.network.exception.ApiException
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.bean.JoinRoomResut
import com.draretec.voice.voice.lib.bean.RoomListResult
import com.draretec.voice.voice.lib.utils.ErrorMessages

class WatchFilmPagePresenter : BasePresenter<WatchFilmPageContact.View>(), WatchFilmPageContact.Presenter {

    private val mModel = WatchFilmPageModel()

    /**
     * Holds the rooms from every page loaded so far, so each load-more makes the list given to the
     * view longer.
     */
    private val mRooms: MutableList<RoomBean> = ArrayList()

    /**
     * Current page, counted from 1; each response is read against its value when the response
     * arrives.
     */
    private var pageNum = 1

    override fun getRoomList(cid: Int, isShowLoading: Boolean, isSimple: Boolean) {
        pageNum = 1
        getRoomData(cid)
    }

    override fun getMoreRoomList(cid: Int) {
        // The page number is raised before the request and is lowered again if the request fails.
        pageNum++
        getRoomData(cid)
    }

    private fun getRoomData(cid: Int) {
        mModel.getRoomList(pageNum, cid)
            .`as`(view!!.bindAutoDispose())
            .subscribe({ response: HttpResponse<RoomListResult> ->
                if (pageNum == 1) {
                    // The list is cleared when the page-1 response arrives, not when it is
                    // requested, so the old rooms stay in the list until a refresh succeeds.
                    mRooms.clear()
                }
                response.data?.let {
                    if (it.data.isNotEmpty()) {
                        mRooms.addAll(it.data)
                    }
                    var hasMore = false
                    // For example, with pageCount 3, page 2 gives hasMore true and page 3 gives
                    // false.
                    if (pageNum < it.pageCount) {
                        hasMore = true
                    }
                    // On the first page, remember the top room for the pending auto-join
                    if (pageNum == 1) {
                        if (SpManager.getMainUpdateAutoJoin()) {
                            val topRoomId = mRooms.getOrNull(0)?.id
                            // The flag is cleared only after a non-empty id is stored, so an empty
                            // first page leaves the auto-join pending.
                            if (!topRoomId.isNullOrEmpty()) {
                                SpManager.setMainAutoJoinRoomID(topRoomId)
                                SpManager.setMainUpdateAutoJoin(false)
                            }
                        }
                    }

                    view?.hideLoading()
                    if (mRooms.isNotEmpty()) {
                        view?.showRoomList(mRooms, hasMore)
                    } else {
                        // DATA_NULL means no room has been gathered from any loaded page.
                        view?.showState(StateLayout.State.DATA_NULL)
                    }
                    view?.setLoadingMore(false)
                }
            }, {
                if (pageNum > 1) {
                    pageNum--
                }
                view?.hideLoading()
                // This one API error code goes to showSpecialError; all other failures show the
                // error state and are logged.
                if (it is ApiException && it.code == 10020000) {
                    view?.showSpecialError()
                } else {
                    view?.showState(StateLayout.State.DATA_ERROR)
                    LogUtils.e(it.message)
                }
                view?.setLoadingMore(false)
            })
    }

    override fun joinRoom(rid: String, uid: Int, password: String) {
        mModel.joinRoom(rid, uid, password)
            .`as`(view!!.bindAutoDispose())
            .subscribe({ response: HttpResponse<JoinRoomResut> ->
                if (response.isSuccess) {
                    view?.onJoinSuccess()
                }
            }, {
                // API errors are turned into text by ErrorMessages, and other errors show their
                // own message.
                if (it is ApiException) {
                    ToastUtils.showToast(ErrorMessages.getErrorMessage(it))
                } else {
                    ToastUtils.showToast(it.message)
                }
            })
    }
}
