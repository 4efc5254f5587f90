/*
 * Shows a room's playlist in a RecyclerView and tracks which entry is the current video. Data
 * comes from the presenter's getPlayingList into showPlayingList. The first load picks a video and
 * reports it through CallBack. Later loads only re-highlight the server's current video. User
 * clicks, gated by canAlter, and getNextVideo move currentPosition and the adapter's highlight.
 * The add button opens SelectFilmFragment for a result, and a successful result reloads the list.
 * setRoomID and setCallBack need to be called before any load, because loads read roomID and
 * report through callBack.
 */
package com.draretec.android.watch.lib.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.draretec.android.watch.lib.R
import com.draretec.android.watch.lib.WatchConstants
import com.draretec.android.watch.lib.adapter.PlayingListAdapter
import com.draretec.android.watch.lib.bean.WatchPlayingBean
import com.draretec.android.watch.lib.bean.WatchPlayingListBean
import com.draretec.android.watch.lib.contact.PlayingListContact
import com.draretec.android.watch.lib.presenter.PlayingListPresenter
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.base.BaseMVPFragment
import com.draretec.voice.baselib.util.ToastUtils
import com.draretec.voice.common.widget.ClassicsHeader

@Route(path = "/watch/PlayingListFragment")
class PlayingListFragment : BaseMVPFragment<PlayingListPresenter>(),
    PlayingListContact.View {

    /**
     * Looked up on first access, which first happens in initRecyclerView during initView.
     */
    private val recyclerView by lazy { findViewById(R.id.playing_list_view) as RecyclerView }

    private val addBtn by lazy { findViewById(R.id.playing_list_add) as TextView }

    private val refreshView by lazy { findViewById(R.id.playing_list_refreshLayout) as SmartRefreshLayout }

    /**
     * Receives the same data list instance, so in-place edits to data followed by
     * notifyDataSetChanged are what refresh the rows.
     */
    private var adapter: PlayingListAdapter? = null
    private var callBack: CallBack? = null
    private var roomID: Int = 0
    private var canAlter: Boolean = false
    /**
     * Index into data of the highlighted video. The click handler compares against it and
     * getNextVideo advances it.
     */
    private var currentPosition: Int = 0
    private val data = mutableListOf<WatchPlayingBean>()
    /**
     * Stays true until the first showPlayingList, which is the only load that chooses a video and
     * calls onItemClick.
     */
    private var isInit: Boolean = true

    override fun provideLayout(): Int {
        return R.layout.fragment_playing_list
    }

    override fun initView(rootView: View) {
        // The view is attached before the listeners are set, because the refresh listener calls
        // into the presenter.
        presenter?.attachView(this)
        initRecyclerView()
        initListener()
    }

    /**
     * 初始化recyclerView
     */
    private fun initRecyclerView() {
        adapter = PlayingListAdapter(data)
        adapter?.onItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>?,
                view: View?,
                position: Int
            ) {
                // Non-owners only get a toast. Re-tapping the playing entry also only toasts.
                // Otherwise the callback is told first, then the row highlight moves.
                if (canAlter) {
                    if (currentPosition == position) {
                        ToastUtils.show("您正在播放当前剧集")
                    } else {
                        currentPosition = position
                        callBack?.onItemClick(data[position])
                        this@PlayingListFragment.adapter?.setCurrentVideo(data[position])
                        this@PlayingListFragment.adapter?.notifyDataSetChanged()
                    }
                } else {
                    ToastUtils.show("只有房主可以切换视频哦～")
                }
            }
        }

        val manger = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = manger
        recyclerView.adapter = adapter
    }

    /**
     * 添加点击事件
     */
    private fun initListener() {
        addBtn.setOnClickListener {
            val fragment = SelectFilmFragment()
            BaseFragmentActivity.launch(
                this,
                fragment.javaClass.name,
                Bundle().apply {
                    // roomID is passed on, and requestCode is matched again in onActivityResult to
                    // detect a completed selection.
                    putInt(WatchConstants.keyType(), WatchConstants.valueType())
                    putInt(WatchConstants.keyRoomId(), roomID)
                }, WatchConstants.requestCode(), ""
            )
        }

        refreshView.run {
            // The !! throws if the fragment has no context, so this must run while the fragment is
            // attached, as it does from initView.
            setRefreshHeader(ClassicsHeader(this@PlayingListFragment.context!!))
            setHeaderHeight(60f)

            setOnRefreshListener { presenter?.getPlayingList(roomID, true) }
        }
    }

    /**
     * 展示播放列表
     */
    override fun showPlayingList(bean: WatchPlayingListBean) {
        // The list is cleared and refilled rather than replaced, so the adapter keeps seeing it. A
        // null video_list leaves it empty.
        data.clear()
        data.addAll(bean.video_list ?: listOf())
        // This is called on every load, not only on loads started by pull-to-refresh.
        refreshView.finishRefresh()

        // On reloads the highlight follows the server's current video only if its vid is in the
        // new list, and no callback fires. For example, if that vid sits at index 3,
        // currentPosition becomes 3.
        if (!isInit) {
            val position = data.indexOfFirst {
                it.vid == bean.current_video.vid
            }

            if (position != -1) {
                currentPosition = position
                adapter?.setCurrentVideo(bean.current_video)
            }
        } else {
            isInit = false
            // On the first load, a server current vid found at index 2 gives currentPosition 2. A
            // vid of 0 or a vid not in the list gives 0.
            currentPosition = if (bean.current_video.vid != 0)
                data.indexOfFirst { it.vid == bean.current_video.vid }
            else
                0

            if (currentPosition == -1) {
                currentPosition = 0
            }
            // On first load the first entry is reported and highlighted when the server's current
            // video is unset (vid 0) or not in the list; an empty video_list reports nothing.
            if (data.isNotEmpty()) {
                callBack?.onItemClick(data[currentPosition])
                adapter?.setCurrentVideo(data[currentPosition])
            }
        }
        adapter?.notifyDataSetChanged()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only an OK result from the request made by the add button reloads the list and signals
        // onDataChange.
        if (requestCode == WatchConstants.requestCode() && resultCode == Activity.RESULT_OK) {
            presenter?.getPlayingList(roomID, true)
            callBack?.onDataChange()
        }
    }

    /**
     * 从外部获取这个数据
     */
    fun getNewData() {
        // Calls made before the fragment is added are ignored, so no load runs.
        if (!isAdded)
            return

        presenter?.getPlayingList(roomID, true)
    }

    fun setRoomID(roomID: Int) {
        this.roomID = roomID
    }

    fun setCallBack(callBack: CallBack) {
        this.callBack = callBack
    }

    /**
     * canAlter is always stored, but the add button's visibility only changes while the fragment
     * is added.
     */
    fun setCanAlterVideo(isCan: Boolean) {
        canAlter = isCan
        if (isAdded) {
            if (canAlter) {
                addBtn.visibility = View.VISIBLE
            } else {
                addBtn.visibility = View.GONE
            }
        }
    }

    /**
     * This moves only the highlight. currentPosition and the callback are left untouched.
     */
    fun setCurrentVideo(bean: WatchPlayingBean) {
        if (!isAdded)
            return

        adapter?.setCurrentVideo(bean)
        adapter?.notifyDataSetChanged()
    }

    fun getNextVideo(): WatchPlayingBean? {
        if (!isAdded)
            return null

        // Wraps to the start after the last entry: with 3 videos and currentPosition 2, the next
        // is index 0. An empty list gives null.
        if (data.isEmpty())
            return null

        if (data.size - 1 <= currentPosition) {
            currentPosition = 0
        } else {
            currentPosition += 1
        }
        // The highlight follows the new position, but no callback fires. The caller receives the
        // chosen entry instead.
        adapter?.setCurrentVideo(data[currentPosition])
        adapter?.notifyDataSetChanged()
        return data[currentPosition]
    }

    /**
     * onItemClick receives the entry chosen on the first load or by a user tap. onDataChange fires
     * after the add flow returns OK.
     */
    interface CallBack {
        fun onItemClick(vid: WatchPlayingBean)

        fun onDataChange()
    }
}
