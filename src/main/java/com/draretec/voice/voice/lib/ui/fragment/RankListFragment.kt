/*
 * All rank pages share RankPageFragment, which holds the range index and the list data, maps the
 * index to the range string sent to the presenter, loads once on the first lazy show and turns
 * errors into state-layout screens. RankListFragment puts three range tabs on one page: a tab
 * click changes rangeIndex and reloads, loadRank marks the selected tab and asks for the first
 * page, and the adapter's load-more asks for the next. showRank replaces the list and tells the
 * adapter whether more pages follow. RankRetry lets a page pass its loadRank as the state layout's
 * retry.
 */
package com.draretec.voice.voice.lib.ui.fragment

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.draretec.voice.baselib.base.BaseMVPFragment
import com.draretec.voice.baselib.widget.StateLayout
import com.draretec.voice.gift.lib.bean.TopUserBean
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.adapter.ListRankDetailTopUserAdapter
import com.draretec.voice.voice.lib.constant.VoiceConstants
import com.draretec.voice.voice.lib.room.RoomConstants
import com.draretec.voice.voice.lib.ui.contact.RankContact
import com.draretec.voice.voice.lib.ui.presenter.RankPresenter
import com.draretec.voice.common.widget.CustomLoadMoreView

/**
 * The board of the fans of one user (argument VoiceConstants.KEY_RANK_USER_ID): who gave them the
 * most today, this week or in all, page by page.
 */
@Route(path = "/voice/RankListFragment")
class RankListFragment : RankPageFragment<RankPresenter>() {
    private val rank_list_recyclerview: RecyclerView by lazy { findViewById<RecyclerView>(R.id.rank_list_recyclerview) }
    /**
     * The tab order daily, weekly, total matches rangeIndex 0, 1, 2 and the titles in RANK_TITEL
     * by index.
     */
    private val rangeTabs: List<TextView> by lazy {
        listOf(R.id.rank_list_daily, R.id.rank_list_weekly, R.id.rank_list_total).map { findViewById<TextView>(it) }
    }

    private var userId = ""

    private lateinit var mAdapter: ListRankDetailTopUserAdapter

    override fun provideLayout() = R.layout.fragment_rank_list

    override fun initView(rootView: View) {
        presenter?.attachView(this)
        // A missing bundle or argument leaves the id empty, and that empty id is still sent with
        // every request.
        userId = arguments?.getString(VoiceConstants.KEY_RANK_USER_ID, "") ?: ""
        mAdapter = ListRankDetailTopUserAdapter(mData, rangeIndex)
        mAdapter.setLoadMoreView(CustomLoadMoreView())
        rank_list_recyclerview.layoutManager = LinearLayoutManager(context)
        mAdapter.bindToRecyclerView(rank_list_recyclerview)
        mAdapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                // true marks a next-page request; it uses the same range as the list on screen.
                presenter?.getPersonRank(userId, range(), true)
            }
        }, rank_list_recyclerview)
        for ((i, tab) in rangeTabs.withIndex()) {
            // RANK_TITEL needs at least three entries, one per tab.
            tab.text = RoomConstants.RANK_TITEL[i]
            tab.setOnClickListener {
                // Clicking the tab that is already selected does nothing, so the same board is not
                // loaded twice.
                if (rangeIndex != i) {
                    rangeIndex = i
                    loadRank()
                }
            }
        }
        stateLayout.setCallback(RankRetry(::loadRank))
    }

    override fun loadRank() {
        for ((i, tab) in rangeTabs.withIndex()) {
            // This runs on every load, including the first lazy load, so the selected tab matches
            // rangeIndex from the start.
            tab.isSelected = i == rangeIndex
        }
        presenter?.getPersonRank(userId, range(), false)
    }

    override fun showRank(list: List<TopUserBean>, hasMore: Boolean) {
        stateLayout.showContent()
        // Whatever the request, the list on screen becomes exactly the latest list passed in; with
        // hasMore false, the adapter stops asking for more pages.
        mData.clear()
        mData.addAll(list)
        mAdapter.notifyDataSetChanged()
        mAdapter.loadMoreComplete()
        if (!hasMore) {
            mAdapter.loadMoreEnd()
        }
    }

    override fun showError(error: StateLayout.ErrorType) {
        // The load-more footer is ended before the error screen, so a failed page does not leave
        // it spinning.
        mAdapter.loadMoreComplete()
        super.showError(error)
    }
}

/**
 * A rank page: the board of the range of its tab (daily, weekly, total) in mData, loaded once the
 * page shows and again on a retry; a failure or an empty board is told in the state layout. The
 * pages name their presenter P, as BaseMVPFragment reads it from the direct superclass.
 */
abstract class RankPageFragment<P : RankPresenter> : BaseMVPFragment<P>(), RankContact.View {

    /**
     * 0 is daily, 1 is weekly and any other value is total, as range() maps them.
     */
    protected var rangeIndex = 0

    protected val mData = mutableListOf<TopUserBean>()

    /** Asks for the board of the range. */
    protected abstract fun loadRank()

    /**
     * Example: rangeIndex 1 gives RANK_WEEKLY; 2, or any value outside 0 to 2, falls through to
     * RANK_TOTAL.
     */
    protected fun range(): String = when (rangeIndex) {
        0 -> RoomConstants.RANK_DAILY
        1 -> RoomConstants.RANK_WEEKLY
        else -> RoomConstants.RANK_TOTAL
    }

    override fun onLazyLoadOnce() {
        // The super call runs first; loadRank then asks for the board of the current range once
        // the page is first shown.
        super.onLazyLoadOnce()
        loadRank()
    }

    override fun showLoading() {
        stateLayout.showLoading()
    }

    override fun showError(error: StateLayout.ErrorType) {
        // Only DATA_ERROR gets the data-error text; every other type shows the empty-board text as
        // DATA_NULL.
        if (error == StateLayout.Error.DATA_ERROR) {
            stateLayout.showError(getString(R.string.room_list_data_error), StateLayout.Error.DATA_ERROR)
        } else {
            stateLayout.showError(getString(R.string.rank_data_null), StateLayout.Error.DATA_NULL)
        }
    }
}

/**
 * The rank pages' retry: the rank is loaded again.
 */
internal class RankRetry(private val load: () -> Unit) : StateLayout.StateCallback {
    /**
     * Each time the state layout retries, this calls the load function given to the constructor.
     */
    override fun retry() = load()
}
