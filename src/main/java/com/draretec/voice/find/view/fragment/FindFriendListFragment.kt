/*
 * Shows a pull-to-refresh, paged list of friend entries, plus a horizontal recommend strip only in
 * the default view type, and plays one user voice clip at a time. Every load goes through
 * presenter.getDataList(mViewType, refresh), which the lazy first load, refreshView,
 * pull-to-refresh, the state layout's retry and load-more all call. The presenter answers through
 * showData, dataError or updateConcern. mData and mRecommendData are the lists their adapters are
 * built on, so each change is made in place and followed by notifyDataSetChanged. Playback state
 * is held in mPlayer and mPlayingUrl, and stopVoice ends it whenever the fragment turns invisible
 * or the list is replaced.
 */
package com.draretec.voice.find.view.fragment

import android.media.MediaPlayer
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout

import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.draretec.voice.baselib.base.BaseMVPFragment
import com.draretec.voice.baselib.util.DensityUtils
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.util.LoginChecker
import com.draretec.voice.baselib.ServiceRouter
import com.draretec.voice.baselib.widget.StateLayout
import com.draretec.voice.baselib.widget.SpaceItemDecoration3
import com.draretec.voice.common.widget.ClassicsHeader
import com.draretec.voice.common.widget.CustomLoadMoreView
import com.draretec.voice.find.R
import com.draretec.voice.find.adapter.FindFriendRecommendAdapter
import com.draretec.voice.find.adapter.FindFriendV2Adapter
import com.draretec.voice.find.bean.FindFriendBeanV2
import com.draretec.voice.find.contact.FindFriendListContact
import com.draretec.voice.find.constant.FindConstants.FindFriendConstants
import com.draretec.voice.find.presenter.FindFriendListPresenter

@Route(path = "/findfriend/FindFriendListFragment")
class FindFriendListFragment : BaseMVPFragment<FindFriendListPresenter>(), FindFriendListContact.View {

    private val mRefreshLayout: SmartRefreshLayout by lazy { findViewById(R.id.find_friend_list_refreshlayout) as SmartRefreshLayout }
    private val mReView: RecyclerView by lazy { findViewById(R.id.find_friend_list_review) as RecyclerView }
    /**
     * Built lazily on mData, so the adapter shows that list directly and the list must be edited
     * in place, never reassigned.
     */
    private val mAdapter: FindFriendV2Adapter by lazy { FindFriendV2Adapter(mData) }
    private lateinit var mRecommendHeaderView: View
    private lateinit var mRecommendLayout: LinearLayout
    private lateinit var mRecommendView: RecyclerView
    private lateinit var mRecommendAdapter: FindFriendRecommendAdapter

    private var mPlayer: MediaPlayer? = null
    private var mPlayingUrl: String? = null
    private var mViewType: Int = 0
    private val mData: MutableList<FindFriendBeanV2> = mutableListOf()
    private val mRecommendData: MutableList<FindFriendBeanV2> = mutableListOf()

    override fun provideLayout(): Int = R.layout.fragment_find_friend_list

    override fun initView(rootView: View) {
        presenter?.attachView(this)
        // Falls back to the default type both when arguments is null and when the key is absent.
        mViewType = arguments?.getInt(FindFriendConstants.KEY_VIEW_TYPE, FindFriendConstants.DEFAULT_VIEW_TYPE)
                ?: FindFriendConstants.DEFAULT_VIEW_TYPE
        initListView()
        // mRecommendAdapter and the header views are lateinit and set only here, so any code that
        // touches them must check the same view type first.
        if (mViewType == FindFriendConstants.DEFAULT_VIEW_TYPE) {
            initRecommendView()
        }
    }

    override fun onLazyLoadOnce() {
        super.onLazyLoadOnce()
        presenter?.getDataList(mViewType, true)
        // The first load runs once, on the first lazy display; the loading state is hidden again
        // by showData or dataError.
        stateLayout.showLoading(true)
    }

    override fun onInvisibleToUser() {
        super.onInvisibleToUser()
        stopVoice()
    }

    /**
     * Reloads only when nothing is shown yet, so an already filled list is not reset when this is
     * called again.
     */
    override fun refreshView() {
        super.refreshView()
        if (mData.isEmpty()) {
            presenter?.getDataList(mViewType, true)
        }
    }

    private fun initListView() {
        mReView.layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
        mAdapter.bindToRecyclerView(mReView)
        mAdapter.setLoadMoreView(CustomLoadMoreView())
        mAdapter.setOnItemChildClickListener { _, view, position ->
            val bean = mData.getOrNull(position)
            if (bean == null) {
                return@setOnItemChildClickListener
            }

            when (view.id) {

                R.id.item_find_friend_v2_tv_follow -> {
                    // needLogin gates following and greeting but not voice playback, which works
                    // without login.
                    if (LoginChecker.needLogin()) return@setOnItemChildClickListener
                    presenter?.addConcern(bean.user.userid)
                }

                R.id.item_find_friend_v2_iv_hello -> {
                    if (LoginChecker.needLogin()) return@setOnItemChildClickListener
                    ServiceRouter.build("/im/ChatActivity")
                            ?.withString("emId", bean.user.em_username)
                            ?.withBoolean("sayHi", true)
                            ?.withParcelable("syUserBean", bean.user)
                            ?.navigation()
                }

                // An empty or null voice_url is ignored; otherwise playVoice toggles, so tapping
                // the playing clip's button again stops it.
                R.id.item_find_friend_v2_iv_wave -> {
                    val voiceUrl = bean.user.voice_url
                    if (voiceUrl.isNullOrEmpty()) return@setOnItemChildClickListener
                    playVoice(bean.user.voice_url)
                }
            }
        }
        // Unlike the child-click handler, this passes the bean on even when it is null, leaving
        // the null case to the presenter.
        mAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
            val bean = mData.getOrNull(position)
            presenter?.onAdapterItemClick(bean)
        }
        mAdapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            presenter?.getDataList(mViewType, false)
        })
        mRefreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                presenter?.getDataList(mViewType, true)
            }
        })
        mRefreshLayout.setRefreshHeader(ClassicsHeader(mActivity))
        stateLayout.setCallback(object : StateLayout.StateCallback {
            override fun onRetry() {
                presenter?.getDataList(mViewType, true)
            }
        })
    }

    private fun initRecommendView() {
        // Set as the main adapter's header view, so the recommend strip scrolls along with the
        // first rows of the list.
        mRecommendHeaderView = layoutInflater.inflate(R.layout.item_find_friend_list_header_view, null)
        mRecommendLayout = mRecommendHeaderView.findViewById(R.id.find_friend_list_recommend_layout)
        mRecommendView = mRecommendHeaderView.findViewById(R.id.find_friend_list_recommend_view)
        mAdapter.setHeaderView(mRecommendHeaderView)
        mRecommendView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        mRecommendAdapter = FindFriendRecommendAdapter(mRecommendData)
        mRecommendAdapter.setOnItemClickListener { _, _, position ->
            val bean = mRecommendData.getOrNull(position)
            presenter?.onAdapterItemClick(bean)
        }
        mRecommendView.adapter = mRecommendAdapter
        mRecommendView.addItemDecoration(SpaceItemDecoration3(DensityUtils.dp2px(5.0f)))
    }


    /**
     * refresh is true for the first load, pull-to-refresh and retry, and false for load-more,
     * which appends data to mData.
     */
    override fun showData(refresh: Boolean, data: List<FindFriendBeanV2>, recommendData: List<FindFriendBeanV2>?, hasMore: Boolean) {
        stateLayout.hideLoading()
        if (refresh) {
            mData.clear()
            mRefreshLayout.finishRefresh()
            mData.addAll(data)
            mAdapter.notifyDataSetChanged()
            // Voice is stopped after a refresh because the rows that showed the playing state were
            // replaced.
            stopVoice()
        } else {
            mData.addAll(data)
            mAdapter.notifyDataSetChanged()
        }
        // The recommend strip keeps its old items when a page has none, and is updated only in the
        // default type, whose adapter exists.
        if (recommendData != null && recommendData.isNotEmpty() && (mViewType == FindFriendConstants.DEFAULT_VIEW_TYPE)) {
            mRecommendData.clear()
            mRecommendData.addAll(recommendData)
            mRecommendAdapter.notifyDataSetChanged()
        }
        // The load-more spinner is reset first; when hasMore is false, loadMoreEnd then marks the
        // list as ended.
        mAdapter.loadMoreComplete()
        if (!hasMore) {
            mAdapter.loadMoreEnd()
        }
    }

    override fun updateConcern(uid: Int, isConcern: Boolean) {
        mAdapter.updateConcern(uid, isConcern)
    }

    /**
     * Resets all three indicators (initial loading, pull refresh, load-more) because any of them
     * may have started the failed request; mData stays as it was.
     */
    override fun dataError() {
        stateLayout.hideLoading()
        mRefreshLayout.finishRefresh()
        mAdapter.loadMoreFail()
    }

    /**
     * For example, tapping A with no player creates one and plays A. Tapping B then resets and
     * reuses that player for B, and tapping B again calls stopVoice.
     */
    private fun playVoice(voice: String) {
        try {
            mPlayer?.also {
                if (mPlayingUrl == voice) {//当前播放的是播放列表的那个
                    stopVoice()
                } else {
                    // reset returns the existing player to its idle state so a new data source can
                    // be set without creating another MediaPlayer.
                    it.reset()
                    it.setDataSource(voice)
                    it.prepareAsync()
                    it.setOnPreparedListener { mp -> mp.start() }
                    it.setOnCompletionListener { mAdapter.stopPlayingVoice() }
                    mAdapter.startPlayingVoice(voice)
                }
            } ?: MediaPlayer().also {
                it.setDataSource(voice)
                it.prepareAsync()
                it.setOnPreparedListener { mp -> mp.start() }
                it.setOnCompletionListener { mAdapter.stopPlayingVoice() }
                mPlayer = it
                mAdapter.startPlayingVoice(voice)
            }
            // Set in every branch, including the stop branch, where it keeps the same URL.
            mPlayingUrl = voice
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * mPlayer is released and set to null, so the next tap always goes to playVoice's new-player
     * branch. mPlayingUrl is kept, but the same-URL check only runs while a player exists, so the
     * same clip plays again.
     */
    private fun stopVoice() {
        mPlayer?.let {
            it.stop()
            it.release()
        }
        mAdapter.stopPlayingVoice()
        mPlayer = null
    }
}
