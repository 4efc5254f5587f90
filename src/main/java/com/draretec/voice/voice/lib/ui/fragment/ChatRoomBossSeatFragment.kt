/*
 * Shows one user in the room's boss seat and opens that user's page on tap. refresh reads the room
 * id from the arguments and asks ChatRoomModel for the rank's top three. show receives the first
 * entry, or null on an empty list or an error, and stores it in boss for the click handler.
 * refresh runs once from initView and again whenever the hosting room calls it.
 */
package com.draretec.voice.voice.lib.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.constant.CommonConstants
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.gift.lib.bean.TopUserBean
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.room.RoomConstants.RoomIntentKeys
import com.draretec.voice.voice.lib.ui.model.ChatRoomModel

/**
 * 老板位: the room's top spender of the week; a tap opens their page.
 */
@Route(path = "/voice/ChatRoomBossSeatFragment")
class ChatRoomBossSeatFragment : BaseFragment() {

    private val model = ChatRoomModel()

    private var boss: TopUserBean? = null

    override fun provideLayout(): Int = R.layout.fragment_chatroom_boss_seat

    override fun initView(rootView: View) {
        rootView.setOnClickListener {
            // Before the rank arrives, or after it came back empty or failed, boss is null and the
            // tap does nothing.
            val user = boss ?: return@setOnClickListener
            val fragment = ARouter.getInstance().build("/voice/PersonHomeFragment").navigation() as? BaseFragment
                    ?: return@setOnClickListener
            val bundle = Bundle()
            bundle.putInt(CommonConstants.personKeyUserId, user.userid)
            // Only the routed fragment's class name is passed on, with the user id in the bundle;
            // a route that yields no BaseFragment ends the tap.
            BaseFragmentActivity.launch(mActivity, fragment.javaClass.name, bundle)
        }
        refresh()
    }

    fun refresh() {
        // Without the room id in the arguments nothing loads and the seat keeps its layout
        // defaults.
        val roomId = arguments?.getString(RoomIntentKeys.roomChannelId) ?: return
        model.getRankTopThree(roomId).`as`(bindAutoDispose())
                .subscribe({ res -> show(res.data?.list?.firstOrNull()) }, { show(null) })
    }

    private fun show(user: TopUserBean?) {
        boss = user
        // boss is set before the views are looked up, so a tap still works even when the name view
        // is not found and the views stay as they were.
        val name = findView<TextView>(R.id.boss_seat_name) ?: return
        val avatar = findView<ImageView>(R.id.boss_seat_avatar)
        if (user == null) {
            name.setText(R.string.voice_boss_seat_empty)
            avatar.setImageResource(R.drawable.iv_chatroom_seat_boos)
        } else {
            name.text = user.username
            ImageLoader.showCircleImg(user.avatar_imgurl, avatar, R.drawable.sy_drawable_default_head_photo)
        }
    }
}
