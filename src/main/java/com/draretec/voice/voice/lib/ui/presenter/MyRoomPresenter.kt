/*
 * Presenter for a "my rooms" screen that loads the user's rooms page by page, checks whether a
 * room may be created, and fetches the create-room types. getMyRoomList restarts at page 1, and
 * getMyMoreRoomList asks for the next page. Both go through getMyRoomData, which adds each page to
 * mRooms and hands the whole list to the view. Every request is bound to the view's auto-dispose,
 * so a view must be attached when a method is called.
 */
package com.draretec.voice.voice.lib.ui.presenter

import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.constant.ARouterConstants
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.widget.StateLayout
import com.draretec.voice.network.exception.ApiException
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.bean.CheckCreateEnableResult
import com.draretec.voice.voice.lib.bean.CreateRoomType
import com.draretec.voice.voice.lib.bean.RoomListResult
import com.draretec.voice.voice.lib.ui.contact.MyRoomContact
import com.draretec.voice.voice.lib.ui.model.MyRoomModel
import com.draretec.voice.voice.lib.utils.ErrorMessages

class MyRoomPresenter : BasePresenter<MyRoomContact.View>(), MyRoomContact.Presenter {

    private val mModel = MyRoomModel()
    /**
     * Holds every room loaded since the last refresh; this same list is passed to showRooms each
     * time.
     */
    private val mRooms = mutableListOf<RoomBean>()
    /**
     * One-based page number of the latest request; changed before the call and moved back if a
     * load-more fails.
     */
    private var pageNum = 1


    override fun getMyRoomList() {
        pageNum = 1
        getMyRoomData()
    }

    override fun getMyMoreRoomList() {
        pageNum++
        getMyRoomData()
    }

    /**
     * 加载我的房间列表
     */
    private fun getMyRoomData() {
        if (pageNum == 1) {
            // Only a first-page load shows the loading state.
            getView()?.showLoading()
        }
        mModel.getMyRoomList(pageNum)
                .`as`(getView()!!.bindAutoDispose())
            .subscribe({ response: HttpResponse<RoomListResult> ->
                if (pageNum == 1) {
                    // Cleared on success rather than at request start, so if a refresh fails the
                    // earlier rooms stay.
                    mRooms.clear()
                }
                getView()?.hideLoading()

                val data = response.data
                val list = data?.data
                // A missing or empty page shows DATA_NULL even during load more, while mRooms
                // keeps its earlier pages.
                if (data != null && list != null && list.isNotEmpty()) {
                    mRooms.addAll(list)
                    // 当前页小于总页数时还有下一页
                    val hasMore = pageNum < data.pageCount
                    // With pageCount 3, page 2 gives hasMore true and page 3 gives false.
                    getView()?.showRooms(mRooms, hasMore)
                } else {
                    // 没数据，显示空白
                    getView()?.showState(StateLayout.ErrorType.DATA_NULL)
                }

            }, { error: Throwable ->
                getView()?.hideLoading()
                // 加载更多失败时回退页码，以便重试同一页
                if (pageNum > 1) {
                    // If going from page 1 to 2 fails, this puts pageNum back at 1, so the next
                    // load-more asks for page 2 again.
                    pageNum--
                }

                // 特定错误码显示空页面，其余显示错误状态
                if (error is ApiException && error.code == 10020000) {
                        // That one API code shows the empty view instead of the error state.
                        getView()?.showEmpty()
                    } else {
                        getView()?.showState(StateLayout.ErrorType.DATA_ERROR)
                    }
                
                LogUtils.e(error.message)
            })
    }

    /**
     * 检查是否允许创建房间
     */
    override fun checkCreateEnable() {
        mModel.checkCreateEnable()
                .`as`(getView()!!.bindAutoDispose())
            .subscribe({ response: HttpResponse<CheckCreateEnableResult> ->
                response.data?.let {
                    // Because && binds tighter than ||, this passes when canCreateRoomNum ≥ 0 and
                    // createRoomType > 0, or whenever canCreateMovie > 0.
                    if (it.canCreateRoomNum >= 0 && it.createRoomType > 0 || (it.canCreateMovie > 0)) {
                        // Passes true for every create type except the union type.
                        getView()?.showCreateEnable(it.createRoomType != ARouterConstants.CreateType.CREATE_TYPE_UNION)
                    }
                }
            }, { e: Throwable ->
                if (e is ApiException) {
                    // API errors are formatted for the log; any other error logs only its message.
                    LogUtils.e(ErrorMessages.ApiErrorFormatter.format(e))
                } else {
                    LogUtils.e(e.message)
                }
            })
    }

    /**
     * 获取创建类型列表
     */
    override fun getCreateRoomType() {
        mModel.getCreateRoomType()
                .`as`(getView()!!.bindAutoDispose())
            .subscribe({ response: HttpResponse<List<CreateRoomType>> ->
                response.data?.let {
                    // Null data leaves the view unchanged; failures are only logged.
                    getView()?.showCreateRoomType(it)
                }
            }, { e: Throwable ->
                if (e is ApiException) {
                    LogUtils.e(ErrorMessages.ApiErrorFormatter.format(e))
                } else {
                    LogUtils.e(e.message)
                }
            })
    }
}
