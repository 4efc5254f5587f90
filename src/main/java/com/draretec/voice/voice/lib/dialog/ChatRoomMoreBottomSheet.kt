/*
 * Builds the room's more sheet from one layout and shows the close row only to the owner. Each row
 * goes through pick, which dismisses the sheet and then calls the one callback. Cancel just closes
 * the sheet.
 */
package com.draretec.voice.voice.lib.dialog

import android.content.Context
import android.support.design.widget.BottomSheetDialog
import android.view.LayoutInflater
import android.view.View
import com.draretec.voice.voice.lib.R

/**
 * The room's "more" sheet: share, the room's info, leave, and for its owner close the room. A tap
 * reports once and closes the sheet.
 */
class ChatRoomMoreBottomSheet(context: Context, isOwner: Boolean = false) : BottomSheetDialog(context) {

    interface Callback {
        fun closeRoom()
        fun leaveRoom()
        fun shareRoom()
        fun showRoomInfo()
    }

    /**
     * The film room's name for the same callback.
     */
    interface Callback2 : Callback

    private var callback: Callback? = null

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_chatroom_more, null)
        val close = view.findViewById<View>(R.id.chatroom_more_close)
        // GONE takes no space, so for a non-owner the rows close up and closeRoom cannot be
        // reached.
        close.visibility = if (isOwner) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.chatroom_more_share).setOnClickListener { pick { it.shareRoom() } }
        view.findViewById<View>(R.id.chatroom_more_info).setOnClickListener { pick { it.showRoomInfo() } }
        view.findViewById<View>(R.id.chatroom_more_leave).setOnClickListener { pick { it.leaveRoom() } }
        close.setOnClickListener { pick { it.closeRoom() } }
        // Unlike pick, cancel reports nothing to the callback.
        view.findViewById<View>(R.id.chatroom_more_cancel).setOnClickListener { cancel() }
        setContentView(view)
        setCanceledOnTouchOutside(true)
    }

    private fun pick(action: (Callback) -> Unit) {
        // The sheet is dismissed before the call, so the callback can open another dialog without
        // this sheet on top. With no callback set, a tap only closes the sheet.
        dismiss()
        callback?.let(action)
    }

    fun setCallback(callback: Callback) {
        this.callback = callback
    }
}
