/*
 * Inflates its layout into itself, keeps the three avatar views in place order, and binds their
 * clicks once in init. setData later fills mData, and a click looks up mData by the avatar's
 * index, so a click always matches what is shown. A board entry is turned into a SyUserBean only
 * when it is clicked.
 */
package com.draretec.voice.voice.lib.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.gift.lib.bean.TopUserBean
import com.draretec.voice.voice.lib.R

/**
 * 贡献榜：the avatars of the first three on a board and a more arrow.
 */
class ChatRoomBoardLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        LinearLayout(context, attrs) {

    interface OnItemClickListener {
        /**
         * type is the place on the board, 0 for the first.
         */
        fun onItemClick(data: SyUserBean, type: Int)

        fun onMoreClick()
    }

    /**
     * Fixed at three, in board order; setData keeps at most this many entries.
     */
    private val avatars: List<ImageView>
    private var mListener: OnItemClickListener? = null
    /**
     * Holds only the shown entries, so index i here is avatar i.
     */
    private val mData = mutableListOf<TopUserBean>()

    init {
        orientation = HORIZONTAL
        LayoutInflater.from(context).inflate(R.layout.voice_layout_chatroom_board, this, true)
        avatars = listOf<ImageView>(findViewById(R.id.chatroom_board_user1), findViewById(R.id.chatroom_board_user2),
                findViewById(R.id.chatroom_board_user3))
        avatars.forEachIndexed { index, imageView ->
            imageView.setOnClickListener {
                // An avatar with no entry, or a click before a listener is set, does nothing.
                mData.getOrNull(index)?.let { mListener?.onItemClick(it.toUser(), index) }
            }
        }
        findViewById<View>(R.id.chatroom_board_more).setOnClickListener { mListener?.onMoreClick() }
    }

    /**
     * Shows the first three; null clears the board.
     */
    fun setData(list: List<TopUserBean>?) {
        mData.clear()
        // take trims a longer list, so five entries keep the first three. Null leaves mData empty
        // and hides all three avatars.
        list?.let { mData.addAll(it.take(avatars.size)) }
        avatars.forEachIndexed { index, imageView ->
            val user = mData.getOrNull(index)
            if (user == null) {
                imageView.visibility = View.GONE
            } else {
                imageView.visibility = View.VISIBLE
                ImageLoader.showCircleImg(user.avatar_imgurl, imageView)
            }
        }
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        mListener = listener
    }

    /**
     * Copies the shared fields one by one; any SyUserBean field not named here keeps its
     * constructor default.
     */
    private fun TopUserBean.toUser() = SyUserBean(userid = userid, username = username, avatar_imgurl = avatar_imgurl,
            gender = gender, age = age, level = level, is_streamer = is_streamer, streamer_level = streamer_level, avatarbox = avatarbox)
}
