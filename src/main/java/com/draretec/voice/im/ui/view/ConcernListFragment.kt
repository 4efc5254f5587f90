/*
 * Shows the follow or fans list as letter sections. The adapter shares the sections list, so every
 * change goes through that list and then a notify. The presenter must be attached before the first
 * load. Row clicks go to the presenter, and unfollowing removes the row and any letter it leaves
 * empty, then rebuilds the letter strip.
 */
package com.draretec.voice.im.ui.view

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.draretec.voice.baselib.base.BaseMVPFragment
import com.draretec.voice.baselib.constant.CommonConstants
import com.draretec.voice.baselib.widget.StateLayout
import com.draretec.voice.im.R
import com.draretec.voice.im.adapter.ConcernListAdapter
import com.draretec.voice.im.bean.IMSection
import com.draretec.voice.im.ui.contact.ConcernListContact
import com.draretec.voice.im.ui.presenter.ConcernListPresenter

/**
 * The A-Z list of the users one follows (argument TYPE_ADDRESS_INDEX_KEY 0) or of one's fans (1).
 * A user opens their profile, or their room when they are live; followed users can be unfollowed.
 */
@Route(path = "/im/ConcernListFragment")
class ConcernListFragment : BaseMVPFragment<ConcernListPresenter>(), ConcernListContact.View {

    /**
     * Without arguments, or without the key, this is 0, the following list.
     */
    private val pageType by lazy { arguments?.getInt(CommonConstants.TYPE_ADDRESS_INDEX_KEY) ?: 0 }
    private val sections: MutableList<IMSection> = mutableListOf()
    /**
     * The adapter wraps this same list, so clearing or refilling sections shows up after
     * notifyDataSetChanged without a new adapter.
     */
    private val adapter by lazy { ConcernListAdapter(sections, pageType) }
    private val lettersView by lazy { findViewById<TextView>(R.id.im_concern_letters) }

    override fun provideLayout() = R.layout.im_fragment_concern_list

    override fun initView(rootView: View) {
        val recyclerView = findViewById<RecyclerView>(R.id.im_concern_list)
        recyclerView.layoutManager = LinearLayoutManager(mActivity)
        adapter.bindToRecyclerView(recyclerView)
        adapter.setEmptyView(R.layout.im_concent_list_empty_view)
        // The empty view's text depends on the page: the following-empty text for 0, the
        // fans-empty text otherwise.
        adapter.emptyView.findViewById<TextView>(R.id.im_item_name).setText(if (pageType == 0) R.string.im_concern_empty else R.string.im_fans_empty)
        adapter.setOnItemChildClickListener { _, view, position ->
            val user = sections[position].t
            when (view.id) {
                R.id.im_concern_content -> presenter?.goHomePage(mActivity, user.userid)
                R.id.im_concern_live -> presenter?.goLiveRoom(user.streamer_roomid)
                R.id.im_concern_right -> presenter?.deleteConcern(position, user.userid)
            }
        }
        stateLayout.callback = object : StateLayout.StateCallback {
            override fun onRetry() {
                // The content is shown again before reloading, and the result then decides between
                // the list, the empty view and the error state.
                stateLayout.showContent()
                presenter?.getConcernList(pageType)
            }
        }
        // The view is attached before the first load so the presenter has somewhere to deliver the
        // result.
        presenter!!.attachView(this)
        presenter!!.getConcernList(pageType)
    }

    override fun removeItem(position: Int) {
        // For example, with [A, alice, B, bob], removing bob at 3 leaves [A, alice, B]. Then B
        // sits at position - 1 and nothing follows it, so B is removed too.
        sections.removeAt(position)
        // A letter left without users goes too.
        if (sections.getOrNull(position - 1)?.isHeader == true && sections.getOrNull(position)?.isHeader != false) {
            sections.removeAt(position - 1)
        }
        adapter.notifyDataSetChanged()
        // The letter strip is rebuilt from the remaining headers, in list order.
        setHeaders(sections.filter { it.isHeader }.map { it.header })
    }

    override fun setHeaders(headers: List<String>) {
        // One initial per line, so the strip reads top to bottom.
        lettersView.text = headers.joinToString("\n")
    }

    override fun setSectionList(list: List<IMSection>) {
        sections.clear()
        sections.addAll(list)
        adapter.notifyDataSetChanged()
    }

    override fun showLoadError() {
        // The retry callback set in initView reloads from this error state.
        stateLayout.showError("", StateLayout.Kind.DATA_ERROR)
    }

    /**
     * No network: shown as an empty list.
     */
    override fun showNoData() {
        // Clearing the list shows the adapter's empty view with the page's text.
        setSectionList(emptyList())
        setHeaders(emptyList())
    }
}
