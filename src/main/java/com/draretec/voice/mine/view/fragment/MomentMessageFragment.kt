/*
 * Pages through the user's moment messages into mData and lets each message open a bottom sheet
 * for its moment. currentPage drives requestMessages: initView asks for page 1, and the load-more
 * listener raises the page before asking again. A failed load lowers it, so the next try repeats
 * the same page. showMoment builds a fresh sheet on each tap and loads up to 50 likers. It also
 * wires a comment switch that writes the new state to the server and flips itself back if that
 * fails.
 */
package com.draretec.voice.mine.view.fragment

import android.support.design.widget.BottomSheetDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.provider.route.OpenRoomService
import com.draretec.voice.baselib.util.ToastUtils
import com.draretec.voice.common.widget.CustomLoadMoreView
import com.draretec.voice.mine.R
import com.draretec.voice.mine.adapter.MomentLikeAdapter
import com.draretec.voice.mine.adapter.MomentMessageAdapter
import com.draretec.voice.mine.bean.MomentMsgBean
import com.draretec.voice.network.base.BaseHttpLoader
import com.draretec.voice.voice.lib.api.impl.MineServiceImpl as MineApi

/**
 * 动态消息: the comments and likes on the user's moments, newest first. Tapping one shows who liked
 * that moment and whether others may comment on it.
 */
@Route(path = "/mine/MomentMessageFragment")
class MomentMessageFragment : BaseFragment() {

    private val recyclerView by lazy { findViewById<RecyclerView>(R.id.mine_moment_message_list) }
    /**
     * The adapter holds this same list, so it is changed in place and then notified rather than
     * replaced.
     */
    private val mData = mutableListOf<MomentMsgBean>()
    private lateinit var mAdapter: MomentMessageAdapter
    /**
     * The 1-based page of the latest request. Page 1 replaces the list; later pages append to it.
     */
    private var currentPage = 1

    override fun provideLayout() = R.layout.mine_fragment_moment_message

    override fun initView(rootView: View) {
        findViewById<View>(R.id.mine_moment_message_back).setOnClickListener { mActivity.finish() }
        mAdapter = MomentMessageAdapter(mData)
        recyclerView.layoutManager = LinearLayoutManager(mActivity)
        mAdapter.bindToRecyclerView(recyclerView)
        mAdapter.setEmptyView(com.draretec.voice.common.R.layout.im_concent_list_empty_view, recyclerView)
        // The shared empty layout is reused, so its label text is set here and its recommend-user
        // part is hidden.
        mAdapter.emptyView?.findViewById<TextView>(com.draretec.voice.common.R.id.im_item_name)?.text = "暂无消息"
        mAdapter.emptyView?.findViewById<View>(com.draretec.voice.common.R.id.im_recommend_user)?.visibility = View.GONE
        mAdapter.setLoadMoreView(CustomLoadMoreView())
        mAdapter.setOnLoadMoreListener({
            // Raised before the request. requestMessages lowers it again if the request fails.
            currentPage++
            requestMessages()
        }, recyclerView)
        mAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.item_message_moment) {
                // A message with no moment does nothing when tapped.
                mData[position].moment?.let { showMoment(it) }
            }
        }
        requestMessages()
    }

    private fun requestMessages() {
        BaseHttpLoader.observeSync(MineApi.getMomentMsgList(currentPage, PAGE_SIZE))
                .`as`(bindAutoDispose())
                .subscribe({
                    val list = it.data?.list ?: emptyList()
                    // Page 1 clears the list first, so a reload never shows old rows twice.
                    if (currentPage == 1) mData.clear()
                    mData.addAll(list)
                    // loadMoreEnd gets true only on page 1, which hides the end footer when
                    // everything fits in one page, for example 4 messages. A short page 3 keeps
                    // the footer.
                    mAdapter.notifyDataSetChanged()
                    // A short page is the last one.
                    if (list.size < PAGE_SIZE) mAdapter.loadMoreEnd(currentPage == 1) else mAdapter.loadMoreComplete()
                }, {
                    // Undoes the load-more increment so the retry asks for the same page. Page 1
                    // stays at 1.
                    if (currentPage > 1) currentPage--
                    mAdapter.loadMoreFail()
                })
    }

    /**
     * The sheet of one moment: the comment switch and who liked it.
     */
    private fun showMoment(moment: MomentMsgBean.Moment) {
        // A new dialog, adapter and likes list are built on each tap, so nothing carries over
        // between moments.
        val dialog = BottomSheetDialog(mActivity)
        val contentView = LayoutInflater.from(mActivity).inflate(R.layout.mine_dialog_moment_likes, null)
        val likeTitle = contentView.findViewById<TextView>(R.id.mine_moment_like_title)
        val likeList = contentView.findViewById<RecyclerView>(R.id.mine_moment_like_list)
        // Owned by this sheet alone. The room click reads the tapped liker from it by position.
        val likes = mutableListOf<SyUserBean>()
        val likeAdapter = MomentLikeAdapter(likes)
        likeList.layoutManager = LinearLayoutManager(mActivity)
        likeAdapter.bindToRecyclerView(likeList)
        likeAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.im_ll_online_in_room) {
                // The sheet closes before the room opens. If the route gives no OpenRoomService,
                // nothing opens.
                dialog.dismiss()
                (ARouter.getInstance().build("/voice/openroom").navigation() as? OpenRoomService)
                        ?.openRoom(likes[position].streamer_roomid.toString(), "moment")
            }
        }

        val commentSwitch = contentView.findViewById<CompoundButton>(R.id.mine_moment_comment_switch)
        // Any status other than "0" counts as comments allowed.
        commentSwitch.isChecked = moment.interact_status != "0"
        // lateinit lets the listener refer to itself, which the failure path needs to reattach it
        // after the silent flip-back.
        lateinit var switchListener: CompoundButton.OnCheckedChangeListener
        switchListener = CompoundButton.OnCheckedChangeListener { button, isChecked ->
            val status = if (isChecked) "1" else "0"
            BaseHttpLoader.observeSync(MineApi.momentCommentStateModify(status, moment.momentsid))
                    .`as`(bindAutoDispose())
                    .subscribe({
                        // This writes into the same moment object held in mData, so reopening the
                        // sheet for it starts from the saved state.
                        moment.interact_status = status
                        ToastUtils.show(if (isChecked) "已允许评论" else "已关闭评论")
                    }, {
                        // The switch goes back to what the server still holds.
                        button.setOnCheckedChangeListener(null)
                        // Detaching first keeps the flip-back from firing the listener and sending
                        // another request.
                        button.isChecked = !isChecked
                        button.setOnCheckedChangeListener(switchListener)
                    })
        }
        commentSwitch.setOnCheckedChangeListener(switchListener)

        // Only the first page of 50 likers is fetched; the sheet has no paging.
        BaseHttpLoader.observeSync(MineApi.getMomentLikeList(moment.momentsid, 1, 50))
                .`as`(bindAutoDispose())
                .subscribe({
                    likes.clear()
                    likes.addAll(it.data?.list ?: emptyList())
                    // The count is the size of the loaded list, so it never goes above 50.
                    likeTitle.text = "${likes.size}人赞过"
                    likeAdapter.notifyDataSetChanged()
                }, {
                    // On failure the title reads zero and the list stays empty.
                    likeTitle.text = "0人赞过"
                })
        dialog.setContentView(contentView)
        // The sheet shows at once; the likers arrive later and fill the open sheet.
        dialog.show()
    }

    companion object {
        /**
         * A page shorter than this ends load-more.
         */
        private const val PAGE_SIZE = 10
    }
}
