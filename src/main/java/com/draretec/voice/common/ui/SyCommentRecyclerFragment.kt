/*
 * Loads comment pages through SyMomentPresenter and gets them back through the View callbacks, ten
 * to a full page. Adding or deleting sets pendingChange before the request; userCommentResult then
 * applies it to number, updates the title, posts the event and reloads from page 1.
 */
package com.draretec.voice.common.ui

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.draretec.voice.baselib.base.BaseMVPFragment
import com.draretec.voice.baselib.bean.CommentUpdateEvent
import com.draretec.voice.baselib.bean.SyMomentCommentBean
import com.draretec.voice.baselib.bean.SyMomentCommentListBean
import com.draretec.voice.baselib.bean.SyMomentListBean
import com.draretec.voice.baselib.constant.CommonConstants
import com.draretec.voice.baselib.util.ToastUtils
import com.draretec.voice.common.R
import com.draretec.voice.common.contact.SyMomentContact
import com.draretec.voice.common.contact.SyMomentPresenter
import com.draretec.voice.common.widget.CustomLoadMoreView
import com.draretec.voice.common.widget.SyCommentAdapter
import org.greenrobot.eventbus.EventBus

/**
 * 评论: the comments of one moment, newest first, and a box to add one. Every change of the count
 * is posted as a CommentUpdateEvent for the row of the feed that opened it (current_position in
 * the feed named by current_type).
 */
class SyCommentRecyclerFragment : BaseMVPFragment<SyMomentPresenter>(), SyMomentContact.View {

    private val recyclerView by lazy { findViewById<RecyclerView>(R.id.common_comment_recycler_view) }
    private val inputView by lazy { findViewById<EditText>(R.id.common_comment_input) }
    private val titleView by lazy { findViewById<TextView>(R.id.common_comment_title) }

    private val mData = mutableListOf<SyMomentCommentBean>()
    private lateinit var mAdapter: SyCommentAdapter
    private var momentId = 0
    /**
     * Row in the opening feed, -1 when no current_position was passed; it is only echoed back in
     * the CommentUpdateEvent.
     */
    private var position = -1
    private var number = 0
    private var type = CommonConstants.MomentType.MOMENT_FROM_SQUARE
    /**
     * Page last asked for; 1 means the next result replaces mData instead of extending it.
     */
    private var currentPage = 1
    // 评论数的变化，成功后计入 number
    private var pendingChange = 0

    override fun provideLayout() = R.layout.common_comment_recycler_layout

    override fun initView(rootView: View) {
        presenter?.attachView(this)
        // Arguments are read before showNumber so the title starts with the count passed in, e.g.
        // current_number 5 shows "5条评论".
        momentId = arguments?.getInt("current_id", 0) ?: 0
        position = arguments?.getInt("current_position", -1) ?: -1
        number = arguments?.getInt("current_number", 0) ?: 0
        type = arguments?.getString("current_type") ?: CommonConstants.MomentType.MOMENT_FROM_SQUARE
        showNumber()

        mAdapter = SyCommentAdapter(mData)
        recyclerView.layoutManager = LinearLayoutManager(context)
        // The adapter is bound to the list before the empty view and the load-more listener are
        // set, since both are given the same RecyclerView.
        mAdapter.bindToRecyclerView(recyclerView)
        mAdapter.setEmptyView(R.layout.common_comment_empty_view, recyclerView)
        mAdapter.setLoadMoreView(CustomLoadMoreView())
        mAdapter.setOnLoadMoreListener({
            // The page is raised before the request, so onCommentResult sees currentPage above 1
            // and appends.
            currentPage++
            presenter?.getCommentList(momentId, currentPage)
        }, recyclerView)
        // This lambda's position is the tapped row in mData and hides the feed position field.
        mAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.common_comment_delete) {
                // Set before the request so userCommentResult subtracts one on success.
                pendingChange = -1
                presenter?.deleteComment(momentId, mData[position].commentid)
            }
        }

        findViewById<View>(R.id.common_comment_close).setOnClickListener { mActivity.finish() }
        findViewById<View>(R.id.common_comment_send).setOnClickListener {
            // Whitespace-only text counts as empty and sends nothing.
            val content = inputView.text.toString().trim()
            if (content.isEmpty()) {
                ToastUtils.show("请输入评论内容")
                return@setOnClickListener
            }
            pendingChange = 1
            presenter?.addComment(momentId, content)
        }
        // Loads the first page as soon as the view is set up.
        refreshView()
    }

    private fun showNumber() {
        titleView.text = "${number}条评论"
    }

    override fun refreshView() {
        // Back to page 1, so the answer replaces the list; it runs after every successful add or
        // delete.
        currentPage = 1
        presenter?.getCommentList(momentId, currentPage)
    }

    override fun onCommentResult(data: SyMomentCommentListBean?) {
        // A null answer or list leaves page 1 empty, which shows the empty view, and adds nothing
        // on later pages.
        val list = data?.list
        if (currentPage == 1) {
            mData.clear()
        }
        if (list != null) {
            mData.addAll(list)
        }
        mAdapter.notifyDataSetChanged()
        // A short page is the last one.
        if (list == null || list.size < 10) {
            // Fewer than ten items ends paging: 7 on page 1 hides the footer entirely, 7 on page 3
            // shows the end footer.
            mAdapter.loadMoreEnd(currentPage == 1)
        } else {
            mAdapter.loadMoreComplete()
        }
    }

    override fun userCommentResult(isSuccess: Boolean) {
        if (isSuccess) {
            // Only an add clears the input; a delete leaves any typed text.
            if (pendingChange > 0) {
                inputView.setText("")
            }
            // Clamped at zero: with number 0 a delete (-1) keeps 0, while an add turns 4 into 5.
            number = Math.max(0, number + pendingChange)
            showNumber()
            EventBus.getDefault().post(CommentUpdateEvent(type, number, position))
            refreshView()
        }
        // Reset on failure too, so a stale change is never applied by a later result.
        pendingChange = 0
    }

    override fun onMomentResult(data: SyMomentListBean?) {
    }

    override fun onPraiseStatusChange(position: Int, isSuccess: Boolean) {
    }

    override fun onConcernStatusChange(position: Int, isSuccess: Boolean) {
    }
}
