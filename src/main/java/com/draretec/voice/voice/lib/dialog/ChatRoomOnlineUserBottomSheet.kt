/*
 * A RelativeLayout that shows the chat room's online users in a vertical list, with a count header
 * and an error panel. The host fills it through showDialog, where a refresh replaces the rows and
 * a load-more call appends them. userList mirrors the adapter's rows, and item clicks read it by
 * position. Taps, retries and load-more go back through the Callback from the latest showDialog,
 * so they do nothing before the first call.
 */
package com.draretec.voice.voice.lib.dialog

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.util.ActivityStack
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.util.NetworkUtils
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.adapter.ChatRoomOnlineUserAdapter

class ChatRoomOnlineUserBottomSheet : RelativeLayout {

    interface Callback {
        fun onItemClickListener(syUserBean: SyUserBean)
        fun onRefreshListener()
        fun onLoadMoreListener()
    }

    /**
     * These lazy lookups only work after the constructor has inflated the layout.
     */
    private val mRootView: LinearLayout by lazy {
        this.findViewById(R.id.chatroom_online_bottom_sheet) as LinearLayout
    }
    private val mRecyclerView: RecyclerView by lazy {
        this.findViewById(R.id.rv_online_user) as RecyclerView
    }
    private val mOnlineTextView: TextView by lazy {
        this.findViewById(R.id.tv_online_count) as TextView
    }

    private val mOnErrorLayout: LinearLayout by lazy {
        this.findViewById(R.id.ll_chatroom_onerror_layout) as LinearLayout
    }

    private var onlineCount: Long = 0

    fun showDialog(datas: List<SyUserBean>, totalNumber: Long, isRefreshMore: Boolean, callback: Callback) {
        // Stored first, so the error layout and load-more can ask again after an empty answer.
        this.callback = callback
        // An empty load-more page turns load-more off and marks it failed. The list and the count
        // stay unchanged.
        if (datas.isEmpty() && isRefreshMore) {
            adapter.isEnableLoadMore = false
            adapter.loadMoreFail()
            return
        }

        // The error panel only appears when nothing was loaded before. With rows already present,
        // an empty refresh falls through and clears them.
        if (datas.isEmpty() && !isRefreshMore) {
            if (userList.isEmpty()) {
                mOnErrorLayout.visibility = View.VISIBLE
                return
            }
        }
        mOnErrorLayout.visibility = View.GONE
        if (isRefreshMore) {
            adapter.loadMoreComplete()
            // The new rows are inserted at the old userList.size before userList grows, so adapter
            // positions keep matching userList indexes.
            adapter.addData(userList.size, datas)
            userList.addAll(datas)
        } else {
            adapter.setNewData(datas)
            userList.clear()
            userList.addAll(datas)
        }
        // The text is only rebuilt when the total changes. For example, going from 0 to 25 shows
        // 25 in pink followed by 人.
        if (onlineCount != totalNumber) {
            onlineCount = totalNumber
            mOnlineTextView.text = Html.fromHtml("<font color='#FF3B80'>${onlineCount}</font> 人")
        }
    }

    constructor(context: Context?) : super(context) {
        // Inflating must come before initView, because initView touches the lazy views.
        LayoutInflater.from(this.context).inflate(R.layout.layout_chatroom_online_user, this)
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(this.context).inflate(R.layout.layout_chatroom_online_user, this)
        initView()
    }

    private var callback: Callback? = null

    private val userList: MutableList<SyUserBean> = mutableListOf()
    /**
     * This is assigned in initRecyclerView during construction, so showDialog can rely on it.
     */
    private lateinit var adapter: ChatRoomOnlineUserAdapter

    private fun initView() {
        mOnlineTextView.text = Html.fromHtml("<font color='#FF3B80'>${onlineCount}</font>人")
        // A tap on the root hides the whole view. Showing it again is up to the caller.
        mRootView.setOnClickListener { visibility = View.GONE }
        initRecyclerView()
    }

    private fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        mRecyclerView.layoutManager = layoutManager
        mRecyclerView.addItemDecoration(ActivityStack.createDividerDecoration(context, R.drawable.im_divider_online_user))
        adapter = ChatRoomOnlineUserAdapter(userList)
        adapter.bindToRecyclerView(mRecyclerView)

        mOnErrorLayout.setOnClickListener {
            callback?.onRefreshListener()
        }

        adapter.disableLoadMoreIfNotFullPage()
        adapter.setOnLoadMoreListener({ callback?.onLoadMoreListener() }, mRecyclerView)
        adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
            if (!NetworkUtils.isConnected()) {
                return@OnItemClickListener
            }
            val bean = userList[position]
            LogUtils.d("itemClick = $position   ${bean}")
            // only users with an id below this bound are passed on
            if (bean.userid < 1000000000) {
                callback?.onItemClickListener(bean)
            }
        }
    }
}
