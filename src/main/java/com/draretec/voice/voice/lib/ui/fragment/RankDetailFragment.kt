/*
 * Fills one rank page of a room from its arguments: anchor type, room id and range tab. initView
 * reads them and builds the list adapter, and the inherited lazy load calls loadRank. The
 * presenter answers with showRank, which puts the first three entries into hand-built views and
 * the rest into the adapter's list. Tapping one of the first three opens that user's home page in
 * a new fragment activity.
 */
package com.draretec.voice.voice.lib.ui.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.constant.CommonConstants
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.gift.lib.bean.TopUserBean
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.adapter.RankDetailTopUserAdapter
import com.draretec.voice.voice.lib.room.RoomConstants
import com.draretec.voice.voice.lib.ui.presenter.RankPresenter

/**
 * One page of a room's board: the first three on top, the others listed from the fourth on.
 * Fans (anchor type 0) are counted in beans given, streamers (1) in beans got.
 */
@Route(path = "/voice/RankDetailFragment")
class RankDetailFragment : RankPageFragment<RankPresenter>() {
    private val rank_detail_top_three: LinearLayout by lazy { findViewById<LinearLayout>(R.id.rank_detail_top_three) }
    private val rank_detail_recyclerview: RecyclerView by lazy { findViewById<RecyclerView>(R.id.rank_detail_recyclerview) }

    /**
     * Holds 0 or 1 from FANS_ANCHOR_TYPE (0 when the argument is missing); it picks the unit text
     * and, together with rangeIndex, the adapter type.
     */
    private var anchorType = 0
    private var roomId = ""

    private lateinit var mAdapter: RankDetailTopUserAdapter

    override fun provideLayout() = R.layout.fragment_rank_detail

    override fun initView(rootView: View) {
        presenter?.attachView(this)
        arguments?.run {
            anchorType = getInt(RoomConstants.FANS_ANCHOR_TYPE)
            roomId = getString(RoomConstants.ROOM_KEY_ROOM_ID, "")
            // This page never changes rangeIndex after this line, so each detail page keeps one
            // range; it must be read before the adapter is built below.
            rangeIndex = getInt(RoomConstants.RANK_LIST_TYPE)
        }
        // The adapter's type tells the unit and the levels shown: 0-2 fans, 3-5 streamers.
        mAdapter = RankDetailTopUserAdapter(mData, anchorType * 3 + rangeIndex)
        rank_detail_recyclerview.layoutManager = LinearLayoutManager(context)
        mAdapter.bindToRecyclerView(rank_detail_recyclerview)
        // A retry runs loadRank again with the same room, type and range.
        stateLayout.setCallback(RankRetry(::loadRank))
    }

    override fun loadRank() {
        presenter?.getRoomRank(roomId, anchorType, range())
    }

    override fun showRank(list: List<TopUserBean>, hasMore: Boolean) {
        stateLayout.showContent()
        // take and drop split the board cleanly: a board of 2 gives two top views and an empty
        // list, and a board of 10 gives 3 on top and 7 in the list, starting with the fourth.
        showTopThree(list.take(3))
        mData.clear()
        mData.addAll(list.drop(3))
        mAdapter.notifyDataSetChanged()
    }

    private fun showTopThree(top: List<TopUserBean>) {
        // Old top views are removed first because every showRank adds them again.
        rank_detail_top_three.removeAllViews()
        // Streamers (1) get the 'got' unit; any other type gets the 'given' unit.
        val unit = getString(if (anchorType == 1) R.string.rank_unit_got else R.string.rank_unit_given)
        for ((i, user) in top.withIndex()) {
            val item = LayoutInflater.from(context).inflate(R.layout.voice_rank_top_three_item, rank_detail_top_three, false)
            // The place number comes from the index, so the top views always read 1, 2, 3 in board
            // order.
            item.findViewById<TextView>(R.id.voice_rank_top_number).text = (i + 1).toString()
            item.findViewById<TextView>(R.id.voice_rank_top_name).text = user.username
            item.findViewById<TextView>(R.id.voice_rank_top_value).text = "${user.sum}$unit"
            ImageLoader.showCircleImg(user.avatar_imgurl, item.findViewById<ImageView>(R.id.voice_rank_top_avatar))
            item.setOnClickListener {
                // The route only supplies a class name for launch; if it resolves to no
                // BaseFragment, the tap does nothing.
                val fragment = ARouter.getInstance().build("/voice/PersonHomeFragment").navigation() as? BaseFragment
                fragment?.also {
                    val bundle = Bundle()
                    bundle.putInt(CommonConstants.IntentKeys.PERSON_KEY_USER_ID, user.userid)
                    BaseFragmentActivity.launch(mActivity, it.javaClass.name, bundle)
                }
            }
            rank_detail_top_three.addView(item)
        }
    }
}
