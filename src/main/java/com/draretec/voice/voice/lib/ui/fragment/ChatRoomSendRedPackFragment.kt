/*
 * Collects a red packet's share count and bean amount and sends them through the presenter
 * together with a fee. The fee percent is read from SpManager twice: once in initView for the
 * label and again at send time. When the presenter reports success, the fragment posts an
 * ACTION_SEND_RED_PACK message with the amount and the current user to the room's session, then
 * removes itself.
 */
package com.draretec.voice.voice.lib.ui.fragment

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.draretec.voice.baselib.base.BaseMVPFragment
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.baselib.util.ToastUtils
import com.draretec.voice.message.center.lib.MessageCenter
import com.draretec.voice.message.center.lib.action.MessageActionIds
import com.draretec.voice.message.center.lib.bean.MessageBean
import com.draretec.voice.message.center.lib.bean.MsgBean
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.room.RoomConstants.RoomIntentKeys
import com.draretec.voice.voice.lib.ui.contact.ChatRoomSendRedPackContact
import com.draretec.voice.voice.lib.ui.presenter.ChatRoomSendRedPackPresenter

/**
 * 发群红包: how many shares and how many beans; the room's fee (its red-packet ratio, in percent)
 * is paid on top.
 */
class ChatRoomSendRedPackFragment : BaseMVPFragment<ChatRoomSendRedPackPresenter>(), ChatRoomSendRedPackContact.View {

    private val etNums by lazy { findView<EditText>(R.id.send_redpack_et_nums) }
    private val etAmount by lazy { findView<EditText>(R.id.send_redpack_et_amount) }

    private val roomId: String? get() = arguments?.getString(RoomIntentKeys.roomChannelId)

    override fun provideLayout(): Int = R.layout.fragment_chatroom_send_redpack

    override fun initView(rootView: View) {
        presenter?.attachView(this)
        findView<TextView>(R.id.send_redpack_tv_ratio).text = getString(R.string.voice_redpack_ratio, ratioPercent())
        findView<View>(R.id.send_redpack_close).setOnClickListener { close() }
        findView<View>(R.id.send_redpack_btn_send).setOnClickListener { send() }
    }

    /**
     * A missing or non-numeric stored ratio counts as 0, so no fee is added.
     */
    private fun ratioPercent(): Int = SpManager.getGroupRedPacketRatio()?.toIntOrNull() ?: 0

    private fun send() {
        // Empty or non-numeric input becomes 0 and fails the check below.
        val nums = etNums.text.toString().toIntOrNull() ?: 0
        val amount = etAmount.text.toString().toIntOrNull() ?: 0
        val room = roomId ?: return
        // Every share needs at least one bean: 5 shares with 4 beans fails, while 5 shares with 5
        // beans passes.
        if (nums <= 0 || amount < nums) {
            ToastUtils.show(getString(R.string.voice_redpack_invalid))
            return
        }
        // The fee is in whole beans by integer division: 250 beans at 3 percent gives 750 / 100 =
        // 7.
        presenter?.sendGroupRedPacket(nums, amount, amount * ratioPercent() / 100, room)
    }

    /**
     * Sent: the room hears of it and the panel closes.
     */
    override fun onSendRedPackResult(success: Boolean, amount: Int, msg: String) {
        ToastUtils.show(msg)
        if (!success) return
        roomId?.let {
            // The amount travels as text inside MsgBean, stamped with the local clock.
            MessageCenter.UserSession.sendMessage(it, MessageBean(MessageActionIds.ACTION_SEND_RED_PACK, MessageCenter.getCurrentUser().copy(),
                    MsgBean(System.currentTimeMillis(), amount.toString())))
        }
        close()
    }

    private fun close() {
        fragmentManager?.beginTransaction()?.remove(this)?.commit()
    }
}
