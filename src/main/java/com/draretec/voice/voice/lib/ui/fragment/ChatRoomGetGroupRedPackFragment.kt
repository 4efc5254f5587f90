/*
 * Lists the room's red packets and lets the user grab one. refresh asks the presenter for the
 * room's packets, and showRedPackList replaces the list. A tap on an item's child view asks for
 * that packet's record, and showReceivedRedPack writes its coins into the result text. A
 * RefreshRoomRedPack event on the bus, or a call from the room, repeats refresh while the fragment
 * is registered between initView and onDestroyView.
 */
package com.draretec.voice.voice.lib.ui.fragment

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.draretec.voice.baselib.base.BaseMVPFragment
import com.draretec.voice.baselib.bean.RefreshRoomRedPack
import com.draretec.voice.baselib.util.EventBusHelper
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.adapter.ChatRoomRedPackAdapter
import com.draretec.voice.voice.lib.bean.ReceivedRedPackBean
import com.draretec.voice.voice.lib.bean.RedPackBean
import com.draretec.voice.voice.lib.room.RoomConstants.RoomIntentKeys
import com.draretec.voice.voice.lib.ui.contact.ChatRoomGetGroupRedPackContact
import com.draretec.voice.voice.lib.ui.presenter.ChatRoomGetGroupRedPackPresenter
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 抢群红包: the room's red packets that still hold beans, and what the user got.
 */
class ChatRoomGetGroupRedPackFragment : BaseMVPFragment<ChatRoomGetGroupRedPackPresenter>(), ChatRoomGetGroupRedPackContact.View {

    /**
     * Shared with the adapter by reference, so it is always cleared and refilled in place rather
     * than replaced.
     */
    private val redPacks = mutableListOf<RedPackBean>()
    private val adapter = ChatRoomRedPackAdapter(redPacks)
    private val tvResult by lazy { findView<TextView>(R.id.get_redpack_tv_result) }
    private val emptyView by lazy { findView<View>(R.id.get_redpack_empty) }

    private val roomId: String? get() = arguments?.getString(RoomIntentKeys.roomChannelId)

    override fun provideLayout(): Int = R.layout.fragment_chatroom_get_redpack

    override fun initView(rootView: View) {
        presenter?.attachView(this)
        EventBusHelper.register(this)
        val list = findView<RecyclerView>(R.id.get_redpack_list)
        list.layoutManager = LinearLayoutManager(mActivity)
        adapter.bindToRecyclerView(list)
        // position indexes redPacks; getOrNull drops taps on a stale position, and without a room
        // id nothing is asked.
        adapter.setOnItemChildClickListener { _, _, position ->
            val room = roomId ?: return@setOnItemChildClickListener
            redPacks.getOrNull(position)?.let { presenter?.getRedPackRecord(room, it.redbag_id) }
        }
        findView<View>(R.id.get_redpack_close).setOnClickListener {
            // Removes itself from the manager that added it; the room adds it as a panel tagged
            // get_redpack and finds it again by that tag.
            fragmentManager?.beginTransaction()?.remove(this)?.commit()
        }
        refresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBusHelper.unregister(this)
    }

    fun refresh() {
        roomId?.let { presenter?.getGroupRedPacket(it) }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefresh(event: RefreshRoomRedPack) {
        refresh()
    }

    override fun showRedPackList(list: List<Any>) {
        redPacks.clear()
        // Items of any other type are dropped, so a list holding only unknown items shows the
        // empty view.
        redPacks.addAll(list.filterIsInstance<RedPackBean>())
        adapter.notifyDataSetChanged()
        emptyView.visibility = if (redPacks.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun showReceivedRedPack(received: ReceivedRedPackBean) {
        tvResult.text = getString(R.string.voice_redpack_got, received.coins)
    }
}
