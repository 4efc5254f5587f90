/*
 * Fills a user's card from SyUserBean and their room status, then wires its buttons. Follow, gift,
 * silence and put out go through pick to the room's Callback. Chat and the avatar open the chat
 * screen and the home page here through ARouter. Whether the card shows the current user decides
 * which rows appear, and every tap dismisses the card before acting.
 */
package com.draretec.voice.voice.lib.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.constant.CommonConstants
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.baselib.widget.GenderAgeView
import com.draretec.voice.baselib.widget.SyVipLevelView
import com.draretec.voice.message.center.lib.MessageCenter
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.bean.UserStatusResult

/**
 * A user's card in the room: follow, give a gift, chat and their home page; a room's manager
 * (manage) can also silence or put out another user. A tap reports once and closes the card.
 */
class ChatRoomUserCardDialog(
    context: Context,
    user: SyUserBean,
    status: UserStatusResult,
    manage: Boolean
) : Dialog(context) {

    /** What the room does; the chat with the user and their home page open the same in every room. */
    interface Callback {
        fun onFollow()
        fun onGift()
        fun onSilence(silence: Boolean)
        fun onGoout()
    }

    private var callback: Callback? = null

    init {
        setContentView(R.layout.dialog_chatroom_user_card)
        findViewById<TextView>(R.id.user_card_name).text = user.username
        findViewById<TextView>(R.id.user_card_id).text = context.getString(R.string.voice_chatroom_id, user.userid.toString())
        findViewById<GenderAgeView>(R.id.user_card_gender).setGenderAge(user.gender, user.age)
        findViewById<SyVipLevelView>(R.id.user_card_level).setLevel(user.level)
        ImageLoader.showCircleImg(user.avatar_imgurl, findViewById<ImageView>(R.id.user_card_avatar), R.drawable.sy_drawable_default_head_photo)

        // This compares the card's user with the signed-in user. On one's own card both the action
        // row and the manage row are hidden.
        val self = user.userid == MessageCenter.getCurrentUser().userid
        val silence = findViewById<TextView>(R.id.user_card_silence)
        val goout = findViewById<TextView>(R.id.user_card_goout)
        // manage alone is not enough: a manager never gets silence or put out on their own card.
        findViewById<View>(R.id.user_card_manage).visibility = if (manage && !self) View.VISIBLE else View.GONE
        findViewById<View>(R.id.user_card_actions).visibility = if (self) View.GONE else View.VISIBLE
        // disSay 1 means the user is already silenced, so the button offers to lift it.
        silence.setText(if (status.disSay == 1) R.string.voice_user_card_silence_cancel else R.string.voice_user_card_silence)

        findViewById<View>(R.id.user_card_follow).setOnClickListener { pick { it.onFollow() } }
        findViewById<View>(R.id.user_card_gift).setOnClickListener { pick { it.onGift() } }
        findViewById<View>(R.id.user_card_chat).setOnClickListener {
            dismiss()
            // Opens the chat by the user's em_username and passes the whole user along as
            // syUserBean.
            ARouter.getInstance().build("/im/ChatActivity").withString("emId", user.em_username).withParcelable("syUserBean", user).navigation(context)
        }
        findViewById<View>(R.id.user_card_avatar).setOnClickListener {
            dismiss()
            // The home page is looked up as a fragment by its route. If the route does not give a
            // BaseFragment, nothing opens.
            val home = ARouter.getInstance().build("/voice/PersonHomeFragment").navigation() as? BaseFragment
            // The fragment is launched inside BaseFragmentActivity by its class name, with the
            // user id under CommonConstants.personKeyUserId.
            home?.let { BaseFragmentActivity.launch(context, it.javaClass.name, Bundle().apply { putInt(CommonConstants.personKeyUserId, user.userid) }) }
        }
        // Asks for the opposite of the status shown when the card was built: true to silence,
        // false to lift it.
        silence.setOnClickListener { pick { it.onSilence(status.disSay != 1) } }
        goout.setOnClickListener { pick { it.onGoout() } }
    }

    private fun pick(action: (Callback) -> Unit) {
        dismiss()
        callback?.let(action)
    }

    fun setCallback(callback: Callback) {
        this.callback = callback
    }
}
