/*
 * Shows a paged, vertically scrolling list of albums and opens an episode picker over the screen
 * when a child view of a list item is tapped. initView attaches the presenter and builds the list,
 * and the first page is requested once on lazy load. Each later page is requested by the adapter's
 * load-more listener. Every page arrives through showFilmData, which appends to the shared data
 * list the adapter renders. setFrom and setRoomID must be called before any tap, since their
 * values are copied into each SelectEpisodeFragment and from also picks the container it is added
 * to.
 */
package com.draretec.android.watch.lib.view

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.android.watch.lib.R
import com.draretec.android.watch.lib.WatchConstants
import com.draretec.android.watch.lib.adapter.SelectFilmListAdapter
import com.draretec.android.watch.lib.bean.WatchAlbumBean
import com.draretec.android.watch.lib.contact.SelectFilmPageContact
import com.draretec.android.watch.lib.presenter.SelectFilmPagePresenter
import com.draretec.voice.baselib.base.BaseMVPFragment
import com.draretec.voice.common.widget.CustomLoadMoreView

@Route(path = "/watch/SelectFilmPageFragment")
class SelectFilmPageFragment : BaseMVPFragment<SelectFilmPagePresenter>(), SelectFilmPageContact.View {

    /**
     * Lazy so the view lookup runs only after the layout exists; it is first touched in
     * initRecyclerView.
     */
    private val filmRecyclerViewLazy by lazy {
        findViewById(R.id.select_film_page_recyclerView) as RecyclerView
    }
    private var filmListAdapter: SelectFilmListAdapter? = null
    /**
     * The same list instance is handed to the adapter, so appending to it and notifying refreshes
     * the view without replacing the adapter.
     */
    private val data = mutableListOf<WatchAlbumBean>()
    private var from = 0
    private var canShowEpisodeView = true
    private var roomID = 0

    override fun provideLayout(): Int {
        return R.layout.fragment_select_film_pager
    }

    override fun initView(rootView: View) {
        presenter?.attachView(this)
        loadingView.showLoading(true)
        initRecyclerView()
    }

    override fun onLazyLoadOnce() {
        super.onLazyLoadOnce()
        presenter?.getFilmList()
    }

    override fun showFilmData(list: List<WatchAlbumBean>, hasMore: Boolean) {
        // Clears the pending load-more state before appending. Once hasMore is false, load-more is
        // switched off and nothing shown here turns it back on.
        filmListAdapter?.loadMoreComplete()
        loadingView.hideLoading()
        data.addAll(list)
        filmListAdapter?.notifyDataSetChanged()
        if (!hasMore)
            filmListAdapter?.setEnableLoadMore(false)
    }

    private fun initRecyclerView() {
        filmListAdapter = SelectFilmListAdapter(data)
        filmListAdapter?.onItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                // Only one episode panel may be open at a time; the callback re-enables it on removal
                if (!canShowEpisodeView)
                    return
                canShowEpisodeView = false
                // With from equal to the home page value the picker covers the activity root, and
                // with any other value it goes into myc_content.
                val rootId = if (from == WatchConstants.HOME_PAGE()) {
                    R.id.base_fragment_activity_root
                } else {
                    R.id.myc_content
                }
                val fragment = SelectEpisodeFragment()
                fragment.from = from
                // position indexes data directly, which matches the adapter because both share one
                // list.
                fragment.pid = data[position].pid
                fragment.roomId = roomID
                fragment.uploadName = data[position].upload_user
                fragment.callBack = object : SelectEpisodeFragment.CallBack {
                    override fun onRemove() {
                        canShowEpisodeView = true
                    }
                }
                hostActivity.supportFragmentManager.beginTransaction()
                        .add(rootId, fragment)
                        .commit()
            }
        }
        filmListAdapter?.setLoadMoreView(CustomLoadMoreView())
        // getFilmList takes no page argument, so the presenter decides which page comes next.
        filmListAdapter?.setOnLoadMoreListener({
            presenter?.getFilmList()
        }, filmRecyclerViewLazy)
        var linearLayoutManager = LinearLayoutManager(hostActivity, LinearLayoutManager.VERTICAL, false)
        filmRecyclerViewLazy.layoutManager = linearLayoutManager
        filmRecyclerViewLazy.adapter = filmListAdapter
    }

    fun setFrom(from: Int) {
        this.from = from
    }

    fun setRoomID(roomID: Int) {
        this.roomID = roomID
    }
}
