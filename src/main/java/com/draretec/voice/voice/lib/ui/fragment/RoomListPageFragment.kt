/*
 * Shows one room category's list, chosen by the argument cid. The first lazy show, a pull, a retry
 * or refreshList asks the presenter for the first page, and the adapter's load-more asks for the
 * next one; each answer replaces mData and tells the adapter whether more pages follow. While the
 * list is empty, errors show a full state screen; once rooms are shown, they only mark the footer
 * as failed. A host set through setRoomListFragment decides whether this page can be pulled to
 * refresh, supplies the page source for room taps and is told in finishLoad when loading ends.
 */
package com.draretec.voice.voice.lib.ui.fragment

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.draretec.voice.baselib.base.BaseMVPFragment
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.util.ToastUtils
import com.draretec.voice.baselib.widget.StateLayout
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.adapter.RoomListAdapter
import com.draretec.voice.voice.lib.ui.ChatRoomActivity
import com.draretec.voice.voice.lib.ui.contact.RoomListPageContact
import com.draretec.voice.voice.lib.ui.presenter.RoomListPagePresenter
import com.draretec.voice.voice.lib.utils.ChatRoomHelper
import com.draretec.voice.common.widget.CustomLoadMoreView

/**
 * One category's rooms (argument "cid"), page by page; tapping a room opens it. Pull-to-refresh
 * is the room list's own when it removes the pages' one.
 */
class RoomListPageFragment : BaseMVPFragment<RoomListPagePresenter>(), RoomListPageContact.View {
    private val room_list_recyclerview: RecyclerView by lazy { findViewById<RecyclerView>(R.id.room_list_recyclerview) }
    private val room_refreshLayout: SmartRefreshLayout by lazy { findViewById<SmartRefreshLayout>(R.id.room_refreshLayout) }

    /**
     * The host must be set before the view is made to take part in the refresh choice in initView;
     * when it is null, the page refreshes on its own and taps pass an empty page source.
     */
    var mRoomListFragment: IRoomListFragment? = null

    /**
     * 0 when the argument or the bundle is missing.
     */
    var mCid = 0

    private val mData = mutableListOf<RoomBean>()
    private lateinit var mRoomListAdapter: RoomListAdapter

    fun setRoomListFragment(fragment: IRoomListFragment) {
        mRoomListFragment = fragment
    }

    override fun provideLayout() = R.layout.fragment_room_page_list

    override fun initView(rootView: View) {
        presenter?.attachView(this)
        mCid = arguments?.getInt("cid") ?: 0
        // Only an explicit true turns the pull off; a null host counts as false.
        if (mRoomListFragment?.isRemovePageRefresh() == true) {
            room_refreshLayout.setEnableRefresh(false)
        } else {
            room_refreshLayout.setOnRefreshListener {
                // false means a pull refresh does not put the full loading screen over the list.
                refreshList(false)
            }
        }
        mRoomListAdapter = RoomListAdapter(mData)
        mRoomListAdapter.setLoadMoreView(CustomLoadMoreView())
        room_list_recyclerview.layoutManager = LinearLayoutManager(context)
        mRoomListAdapter.bindToRecyclerView(room_list_recyclerview)
        mRoomListAdapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                presenter?.getMoreRoomList(mCid)
            }
        }, room_list_recyclerview)
        mRoomListAdapter.setOnItemClickListener { _, _, position ->
            val room = mData[position]
            // The room is started with source "list", and then ChatRoomHelper is told of the click
            // with its position and the host's page source.
            ChatRoomActivity.start(room.id, "list")
            ChatRoomHelper.onRoomClick(mActivity, room, position, mRoomListFragment?.getPageSource() ?: "")
        }
        stateLayout.setCallback(object : StateLayout.StateCallback {
            override fun retry() {
                // A retry shows the loading screen, as the first load does.
                refreshList(true)
            }
        })
    }

    override fun onLazyLoadOnce() {
        super.onLazyLoadOnce()
        refreshList(true)
    }

    /**
     * Loads the first page again.
     */
    fun refreshList(isShowLoading: Boolean) {
        presenter?.getRoomList(mCid, isShowLoading)
    }

    override fun showLoading() {
        stateLayout.showLoading()
    }

    override fun hideLoading() {
        stateLayout.showContent()
    }

    override fun showRoomList(rooms: List<RoomBean>, hasMore: Boolean) {
        // The list is replaced by the rooms passed in; hasMore false stops further load-more
        // requests.
        mData.clear()
        mData.addAll(rooms)
        mRoomListAdapter.notifyDataSetChanged()
        mRoomListAdapter.loadMoreComplete()
        if (!hasMore) {
            mRoomListAdapter.loadMoreEnd()
        }
    }

    override fun showState(error: StateLayout.Error) {
        val msg = if (error == StateLayout.Error.DATA_ERROR) {
            getString(R.string.room_list_data_error)
        } else {
            getString(R.string.room_list_data_null)
        }
        // With rooms already shown, a failed page only says so.
        if (mData.isEmpty()) {
            stateLayout.showError(msg, error)
        } else if (error == StateLayout.Error.DATA_ERROR) {
            mRoomListAdapter.loadMoreFail()
            ToastUtils.show(msg)
        }
    }

    override fun showNetworkError() {
        // A lost network is handled the same way: a screen with no text on an empty list, or a
        // failed footer otherwise.
        if (mData.isEmpty()) {
            stateLayout.showError("", StateLayout.Error.NETWORK_UNAVILABLE)
        } else {
            mRoomListAdapter.loadMoreFail()
        }
    }

    override fun finishLoad() {
        // Stops both spinners, this page's pull and the host's, whichever one was used.
        room_refreshLayout.finishRefresh()
        mRoomListFragment?.showRefreshing(false)
    }
}
