/*
 * Shows the rooms of one category (mCid) as a vertical list, fetched through the presenter, and
 * opens a chat room when a row's child view is tapped. The first lazy load, pull-to-refresh, the
 * retry button and load-more all go to the presenter with mCid. The presenter answers through the
 * View callbacks here: showRoomList, loading, showContent and the error methods. mData is the one
 * list the adapter was built on and is changed in place, so each change must be followed by a
 * notify call. setRoomListFragment has to run before initView for the parent's refresh choice and
 * page source to be used.
 */
package com.draretec.android.watch.lib.view

import android.annotation.TargetApi
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.graphics.Rect
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.draretec.android.watch.lib.adapter.WatchFilmRoomAdapter
import com.draretec.android.watch.lib.contact.WatchFilmPageContact
import com.draretec.android.watch.lib.presenter.WatchFilmPagePresenter
import com.draretec.voice.baselib.BaseApplication
import com.draretec.voice.baselib.base.BaseMVPFragment
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.handler.IScrollToTopHandler
import com.draretec.voice.baselib.util.DensityUtils
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.util.ToastUtils
import com.draretec.voice.baselib.widget.StateLayout
import com.draretec.voice.common.widget.ClassicsHeader
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.ui.ChatRoomActivity
import com.draretec.voice.voice.lib.ui.fragment.IRoomListFragment
import com.draretec.voice.voice.lib.utils.ChatRoomHelper
import com.draretec.voice.common.widget.CustomLoadMoreView as LoadMoreFooterView

class WatchFilmPageFragment: BaseMVPFragment<WatchFilmPagePresenter>(), WatchFilmPageContact.View, IScrollToTopHandler {
    /**
     * Parent list screen; while null, refreshing shows nothing outside SDK builds and the click
     * page source is an empty string.
     */
    var mRoomListFragment: IRoomListFragment? = null
    private var inited = false
    /**
     * Category id sent with every request; defaults to 1 unless restored from state or, in SDK
     * builds, read from the "cid" argument.
     */
    var mCid = 1

    fun setRoomListFragment(fragment: IRoomListFragment) {
        this.mRoomListFragment = fragment
    }

    private fun gotoChatRoom(bean: RoomBean) {
        ChatRoomActivity.start(bean.id, "list")
    }

    override fun provideLayout(): Int {
        return R.layout.fragment_room_page_list
    }

    override fun goChatRoom() {
        gotoChatRoom(roomBean)
    }

    override fun showRefreshing(isShow: Boolean) {
        // Only when this page owns its refresh header is there a local spinner to stop, and it is
        // stopped whatever isShow says; otherwise the parent decides.
        if (BaseApplication.isSDKChannel() && !removeRefresh) {
            room_refreshLayout.finishRefresh()
        } else {
            mRoomListFragment?.showRefreshing(isShow)
        }
    }

    override fun loading() {
        stateLayout.showLoading()
    }

    override fun errorNoData(error: StateLayout.Error) {
        val msg = if (error == StateLayout.Error.DATA_ERROR) {
            getString(R.string.room_list_data_error)
        } else {
            getString(R.string.room_list_data_null)
        }
        // An empty list gets the full-page state view, whose no-net block is given a fixed 400dp
        // height; the view is always shown with the DATA_ERROR type, and only a real data error
        // offers retry.
        if (mData.isEmpty()) {
            val netLL = stateLayout
                .findViewById(R.id.state_layout_no_net) as LinearLayout
            val noNetLL = netLL.layoutParams as LinearLayout.LayoutParams
            noNetLL.height = DensityUtils.dp2px(400f)
            netLL.layoutParams = noNetLL
            stateLayout.showError(msg, StateLayout.Error.DATA_ERROR)

            stateLayout.showRetry(error == StateLayout.Error.DATA_ERROR)
        } else if (error == StateLayout.Error.DATA_ERROR) {
            ToastUtils.show(msg)
        }
    }

    override fun loadMoreComplete() {
        mRoomListAdapter.loadMoreComplete()
    }

    override fun errorNoNet() {
        // Same split as errorNoData: full-page no-network view when nothing is loaded, a toast
        // otherwise.
        if (mData.isEmpty()) {
            val netLL = stateLayout
                .findViewById(R.id.state_layout_no_net) as LinearLayout
            val noNetLL = netLL.layoutParams as LinearLayout.LayoutParams
            noNetLL.height = DensityUtils.dp2px(400f)
            netLL.layoutParams = noNetLL
            stateLayout.showError("", StateLayout.Error.NETWORK_UNAVILABLE)
        } else {
            ToastUtils.showRes(com.draretec.voice.network.lib.R.string.netError_noNet)
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    override fun isAlreadyTop(): Boolean {
        // canScrollVertically(-1) is false when the list cannot move further up, which means its
        // first row is at the top.
        return !mRoomListView.canScrollVertically(-1)
    }

    override fun scrollToTop() {
        // The instant jump brings the list to the top however far down it is; the smooth call then
        // runs from there.
        mRoomListView.scrollToPosition(0)
        mRoomListView.smoothScrollToPosition(0)
    }

    override fun showContent() {
        stateLayout.showContent()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Log.e("RoomListFragment", "onViewCreated")
        // State is restored before super.onViewCreated; in SDK builds initView later replaces mCid
        // with the argument value anyway.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("mPosition")) {
                mPosition = savedInstanceState.getInt("mPosition")
            }
            if (savedInstanceState.containsKey("mCid")) {
                mCid = savedInstanceState.getInt("mCid")
            }
        }
        super.onViewCreated(view, savedInstanceState)
    }

    override fun initView(rootView: View) {
        inited = true
        mRoomListView = findViewById(R.id.room_list_recyclerview) as RecyclerView
        presenter?.attachView(this)

        // The parent list may take over pull-to-refresh; only SDK builds refresh here
        removeRefresh = mRoomListFragment?.isRemoveRefresh() ?: false
        if (BaseApplication.isSDKChannel() && !removeRefresh) {
            room_refreshLayout.setRefreshHeader(ClassicsHeader(context!!))
            room_refreshLayout.setHeaderHeight(60f)
            room_refreshLayout.setOnRefreshListener(object : com.scwang.smartrefresh.layout.listener.OnRefreshListener {
                override fun onRefresh(it: RefreshLayout) {
                    // A refresh passes false, so the refresh header shows progress instead of the
                    // full-page loading view.
                    getRoomList(false)
                }
            })
        } else {
            room_refreshLayout.setEnableRefresh(false)
        }
        mRoomListAdapter = WatchFilmRoomAdapter(mData)
        mRoomListAdapter.setLoadMoreView(LoadMoreFooterView())
        mRoomListAdapter.bindToRecyclerView(mRoomListView)
        mRoomListAdapter.setOnLoadMoreListener(RoomLoadMoreListener(mRoomListAdapter,this), mRoomListView)

        mRoomListAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, i: Int) {
                // Taps are ignored unless the list is idle (state 0), so a fling cannot open a
                // room.
                if (mRoomListView.scrollState != 0) return
                // Kept so goChatRoom can reopen the same room; goChatRoom needs a tap to have set
                // it first.
                roomBean = mData[i]
                gotoChatRoom(roomBean)
                ChatRoomHelper.onRoomClick(mActivity, roomBean, i, mRoomListFragment?.getPageSource() ?: "")
            }
        })

        var roomSpanSizeLookup = RoomSpanSizeLookup(mRoomListAdapter)

        mRoomListAdapter.setSpanSizeLookup(roomSpanSizeLookup)
        mRoomListView.setLayoutManager(LinearLayoutManager(context))
        mRoomListView.addItemDecoration(RoomItemDecoration())
        // Called by hand so the adapter applies its span lookup to the list's layout manager.
        mRoomListAdapter.onAttachedToRecyclerView(mRoomListView)
        if (BaseApplication.isSDKChannel()) {
            // Missing "cid" gives 0 from getInt, overwriting the default 1.
            arguments?.let {
                mCid = it.getInt("cid")
            }
        }

        stateLayout.setCallback(object : StateLayout.StateCallback {
            override fun onRetry() {
                // Retry passes true, so the loading view replaces the error page.
                getRoomList(true)
            }
        })
    }

    private val room_refreshLayout: SmartRefreshLayout by lazy {
        findViewById(R.id.room_refreshLayout) as SmartRefreshLayout
    }

    private var removeRefresh: Boolean = false

    override fun showRoomList(rooms: List<RoomBean>, hasMore: Boolean) {
        // The whole list is replaced rather than appended, then load-more is closed and reopened
        // only if hasMore is true.
        mData.clear()
        mData.addAll(rooms)
        mRoomListAdapter.notifyDataSetChanged()
        mRoomListAdapter.loadMoreComplete()
        mRoomListAdapter.setEnableLoadMore(hasMore)
    }

    /**
     * -1 until setPosition is called; it is saved and restored with the fragment state.
     */
    var mPosition = -1
    fun setPosition(p: Int) {
        mPosition = p
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        Log.e("RoomListFragment", "onSaveInstanceState")
        outState.putInt("mPosition", mPosition)
        outState.putInt("mCid", mCid)
    }

    fun getRoomList(isShowLoading: Boolean) {
        presenter?.getRoomList(mCid, isShowLoading, false)
    }

    /**
     * Runs once per fragment, the first load, with the loading view.
     */
    override fun onLazyLoadOnce() {
        super.onLazyLoadOnce()
        LogUtils.debug("onLazyLoadOnce $this")
        getRoomList(true)
    }

    /**
     * Shared by reference with the adapter; reassigning it would detach the list from what is
     * displayed.
     */
    private val mData = mutableListOf<RoomBean>()
    private lateinit var mRoomListAdapter: WatchFilmRoomAdapter
    private lateinit var mRoomListView: RecyclerView
    private lateinit var roomBean: RoomBean

    // The film home's name for getRoomList.
    fun loadRoomList(isShowLoading: Boolean) = getRoomList(isShowLoading)

    /** The next page of the category, when the list's end is reached. */
    class RoomLoadMoreListener(private val adapter: WatchFilmRoomAdapter, private val fragment: WatchFilmPageFragment) :
        BaseQuickAdapter.RequestLoadMoreListener {
        override fun onLoadMoreRequested() {
            // Only the category is passed; the presenter tracks which page comes next.
            fragment.presenter?.getMoreRoomList(fragment.mCid)
        }
    }

    /** A room takes one span; the load-more row below the rooms takes the whole width. */
    class RoomSpanSizeLookup(private val adapter: WatchFilmRoomAdapter) : BaseQuickAdapter.SpanSizeLookup {
        /**
         * With 4 rooms and 2 spans, positions 0 to 3 get 1 span each and position 4, the footer,
         * gets 2.
         */
        override fun getSpanSize(gridLayoutManager: GridLayoutManager, position: Int): Int =
            if (position >= adapter.data.size) gridLayoutManager.spanCount else 1
    }

    /** 8dp under each room. */
    class RoomItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // Applies to every child the list lays out, the load-more footer included.
            outRect.bottom = DensityUtils.dp2px(8f)
        }
    }
}
