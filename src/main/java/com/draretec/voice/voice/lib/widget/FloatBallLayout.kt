/*
 * Inflates nothing itself: the name and icon views come from the layout that uses it, and
 * setData's ?. lookups skip whichever are absent. setData keeps the room, so a tap reopens that
 * room's chat screen tagged with the float source.
 */
package com.draretec.voice.voice.lib.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.provider.route.VoiceService
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.ui.ChatRoomActivity

/**
 * The float ball of the room left playing: its picture and name; a tap goes back into it.
 */
class FloatBallLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private var room: RoomBean? = null

    init {
        setOnClickListener {
            // Before setData the room is null, and a tap does nothing.
            room?.let { ChatRoomActivity.load(it.id, VoiceService.FROM_FLOAT) }
        }
    }

    fun setData(room: RoomBean) {
        this.room = room
        findViewById<TextView>(R.id.floatball_tv_name)?.text = room.name
        findViewById<ImageView>(R.id.floatball_iv_icon)?.let {
            ImageLoader.showCircleImg(room.icon, it, R.drawable.sy_drawable_default_head_photo)
        }
    }
}
