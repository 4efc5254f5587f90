/*
 * Shows one page of the gift panel as a four-column grid. The parent panel may call setPageType,
 * setGiftList and setCurrentGift before initView. Those values wait in fields and are handed to
 * the adapter when initView creates it, and later calls reach the adapter directly.
 */
package com.draretec.voice.voice.lib.ui.fragment

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.bean.GiftBean
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.adapter.ChatRoomGiftsAdapter

/**
 * One tab of the gift panel: a grid of gifts. A tap picks the gift for the panel's presenter and
 * lights it on every tab; the callback then selects this tab.
 */
class ChatRoomGiftDetailFragment : BaseFragment() {

    private var mPageType = 0
    private val mGifts = mutableListOf<GiftBean>()
    private var mCurrentGift: GiftBean? = null
    private var mCallback: Callback1? = null
    private var mAdapter: ChatRoomGiftsAdapter? = null

    val pageType: Int
        get() = mPageType

    override fun provideLayout() = R.layout.fragment_chat_room_gift_detail

    override fun initView(rootView: View) {
        val recyclerView = findViewById<RecyclerView>(R.id.chat_room_gift_detail_list)
        recyclerView.layoutManager = GridLayoutManager(context, 4)
        mAdapter = ChatRoomGiftsAdapter(mGifts).apply {
            setSelectGift(mCurrentGift)
            bindToRecyclerView(recyclerView)
            setOnItemClickListener { _, _, position ->
                val gift = mGifts.getOrNull(position) ?: return@setOnItemClickListener
                // If the parent is not a ChatRoomGiftFragment, no page is relit and no gift is
                // picked, but the callback still runs.
                val panel = parentFragment as? ChatRoomGiftFragment
                panel?.childFragmentManager?.fragments?.filterIsInstance<ChatRoomGiftDetailFragment>()?.forEach {
                    it.setCurrentGift(gift)
                }
                panel?.presenter?.selectGift(gift)
                // position is the index within this page, not within the panel's whole gift list.
                mCallback?.setSelectIndex(position)
            }
        }
    }

    fun setPageType(type: Int) {
        mPageType = type
    }

    fun setGiftList(gifts: List<GiftBean>) {
        // When the panel passes this page's own list back, clearing first would empty it before
        // the copy, so in that case only a redraw happens.
        if (gifts !== mGifts) {
            mGifts.clear()
            mGifts.addAll(gifts)
        }
        mAdapter?.notifyDataSetChanged()
    }

    fun setCurrentGift(gift: GiftBean?) {
        mCurrentGift = gift
        mAdapter?.setSelectGift(gift)
    }

    fun setCallback(callback: Callback1) {
        mCallback = callback
    }

    interface Callback1 {
        fun setSelectIndex(index: Int)
    }
}
