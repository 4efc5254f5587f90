/*
 * Searches users by keyword through SearchPresenter and shows either the saved keyword history or
 * the result list. initView attaches the view to the presenter and wires the cancel, search,
 * clear-history and keyboard-search actions. It then binds SearchUserAdapter to mData and asks for
 * the history last. The presenter answers through showSearchHistory and showSearchResult, and the
 * loading calls go to the base class's mStateLayout.
 */
package com.draretec.voice.voice.lib.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.base.BaseMVPActivity
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.constant.CommonConstants
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.adapter.SearchUserAdapter
import com.draretec.voice.voice.lib.ui.contact.SearchContact
import com.draretec.voice.voice.lib.ui.presenter.SearchPresenter

/**
 * 搜索: finds users by name or id. Before a search it shows the recent keywords; tapping a user
 * opens their profile, and "in room" takes the user to the room they are in.
 */
@Route(path = "/voice/SearchActivity")
class SearchActivity : BaseMVPActivity<SearchPresenter>(), SearchContact.View {
    /**
     * Looked up on first use, so these must only be read once the layout from provideLayout is in
     * place.
     */
    private val search_input: EditText by lazy { findViewById<EditText>(R.id.search_input) }
    private val search_history_layout: View by lazy { findViewById<View>(R.id.search_history_layout) }
    private val search_history_list: LinearLayout by lazy { findViewById<LinearLayout>(R.id.search_history_list) }
    private val search_result_list: RecyclerView by lazy { findViewById<RecyclerView>(R.id.search_result_list) }
    private val search_empty: TextView by lazy { findViewById<TextView>(R.id.search_empty) }

    /**
     * The adapter is built on this same list, so results must change it in place with clear and
     * addAll, not replace it.
     */
    private val mData = mutableListOf<SyUserBean>()
    private lateinit var mAdapter: SearchUserAdapter

    override fun provideLayout(): Int = R.layout.activity_search

    override fun initView() {
        // Attached before any listener is set, since every action below calls into the presenter.
        presenter?.attachView(this)
        findViewById<View>(R.id.search_cancel).setOnClickListener { finish() }
        findViewById<View>(R.id.search_btn).setOnClickListener { search() }
        findViewById<View>(R.id.search_history_clear).setOnClickListener { presenter?.clearHistory() }
        // Returning true consumes the keyboard's search key; any other action falls through to
        // default handling.
        search_input.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search()
                true
            } else {
                false
            }
        }
        mAdapter = SearchUserAdapter(mData)
        search_result_list.layoutManager = LinearLayoutManager(this)
        mAdapter.bindToRecyclerView(search_result_list)
        mAdapter.setOnItemClickListener { _, _, position ->
            val fragment = ARouter.getInstance().build("/voice/PersonHomeFragment").navigation() as? BaseFragment
            fragment?.also {
                val bundle = Bundle()
                bundle.putInt(CommonConstants.IntentKeys.PERSON_KEY_USER_ID, mData[position].userid)
                BaseFragmentActivity.launch(this, it.javaClass.name, bundle)
            }
        }
        // A child-view click opens the room given by the user's streamer_roomid, tagged with the
        // source "search".
        mAdapter.setOnItemChildClickListener { _, _, position ->
            ChatRoomActivity.start(mData[position].streamer_roomid.toString(), "search")
        }
        presenter?.loadHistory()
    }

    private fun search() {
        // Trimmed first, so a blank or spaces-only keyword sends no request.
        val keyword = search_input.text.toString().trim()
        if (keyword.isNotEmpty()) {
            presenter?.requestSearchList(keyword)
        }
    }

    /**
     * Shows the loading view over the results; cancelable is not used, the search cannot be
     * stopped.
     */
    override fun setLoading(cancelable: Boolean) {
        mStateLayout.showLoading(true)
    }

    override fun hideLoading() {
        mStateLayout.hideLoading()
    }

    override fun showSearchResult(list: List<SyUserBean>) {
        // Any result, even an empty one, hides the history. An empty list shows search_empty in
        // place of the list.
        search_history_layout.visibility = View.GONE
        mData.clear()
        mData.addAll(list)
        mAdapter.notifyDataSetChanged()
        search_result_list.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
        search_empty.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * The keywords, newest first; tapping one searches it again.
     */
    override fun showSearchHistory(list: List<String>) {
        // Rebuilt from scratch on every call, so the view never holds stale or duplicate keyword
        // rows.
        search_history_list.removeAllViews()
        for (keyword in list) {
            val item = LayoutInflater.from(this).inflate(R.layout.voice_item_search_history, search_history_list, false) as TextView
            item.text = keyword
            item.setOnClickListener {
                search_input.setText(keyword)
                // Searches the tapped keyword directly, without going through search()'s trim and
                // empty check.
                presenter?.requestSearchList(keyword)
            }
            search_history_list.addView(item)
        }
        // The history block is shown only when there is at least one keyword.
        search_history_layout.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
    }
}
