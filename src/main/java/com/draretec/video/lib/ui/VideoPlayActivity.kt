/*
 * Registers the viewer's video room under the /video/play route and lets RoomHostActivity host it,
 * supplying the room type, the container and the layout. The single VideoRoomFragment it creates
 * is remembered, so back presses can be handed to it. The result is null while no fragment has
 * been created.
 */
package com.draretec.video.lib.ui

import com.alibaba.android.arouter.facade.annotation.Route
import com.draretec.video.lib.R
import com.draretec.video.lib.ui.view.VideoRoomFragment
import com.draretec.voice.voice.lib.ui.ChatRoomActivity
import com.draretec.voice.voice.lib.ui.RoomHostActivity

/**
 * 视频直播间 (viewer): hosts the room fragment for the bundle ChatRoomActivity hands over
 * ("data"), and keeps the room service running and bound.
 */
@Route(path = "/video/play")
class VideoPlayActivity : RoomHostActivity(ChatRoomActivity.ROOM_TYPE_VIDEO_PLAY, R.id.video_play_container, R.layout.video_activity_play) {

    private var mRoomFragment: VideoRoomFragment? = null

    override fun createRoomFragment() = VideoRoomFragment().also { mRoomFragment = it }

    /**
     * The fragment asks before the live is left.
     */
    override fun roomBackPressed() = mRoomFragment?.handleBackPressed()
}
