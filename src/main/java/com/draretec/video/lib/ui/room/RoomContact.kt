/*
 * Declares the three roles of the viewer's video room: the Model fetches data, the Presenter takes
 * the user's actions, and the View renders what it is told. The Model reuses every voice-room call
 * of ChatRoomContact.Model and adds only getLive, whose data reaches the View through showLive.
 * joinChannel takes the Bundle the room was opened with. The fromUser flag given to leaveChannel
 * also appears on onLeave, where the View tells a user's own exit apart from the room closing
 * under them.
 */
package com.draretec.video.lib.ui.room

import android.content.Context
import android.os.Bundle
import com.draretec.video.lib.bean.VideoLiveBean
import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.message.center.lib.bean.MessageBean
import com.draretec.voice.message.center.lib.bean.PKListBean
import com.draretec.voice.message.center.lib.bean.RoomKingBean
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.bean.SeatBean
import com.draretec.voice.voice.lib.bean.UserStatusResult
import com.draretec.voice.voice.lib.ui.contact.ChatRoomContact
import io.reactivex.Observable

/**
 * 视频直播间 (viewer)
 */
interface RoomContact {

    /**
     * The voice room's calls, and the live's own.
     */
    interface Model : ChatRoomContact.Model {
        fun getLive(rid: String): Observable<HttpResponse<VideoLiveBean>>
    }

    interface View : BaseView {
        /**
         * Nullable, since the View may already be detached when the presenter asks.
         */
        fun getContext(): Context?
        fun showJoinError(message: String)
        fun showRoom(room: RoomBean)
        fun showLive(live: VideoLiveBean)
        fun addMessage(message: MessageBean)
        fun showMessage(message: MessageBean)
        fun refreshMic()
        fun refreshSeat(position: Int)
        fun updateDirector(director: SeatBean)
        /**
         * VideoRoomFragment applies this Int as a change to its online count, e.g. +1 or -1,
         * clamped at zero.
         */
        fun seCurrentUserId(userId: Int)
        fun onUserGoOut()
        fun showWinEffect(position: Int, message: MessageBean)
        fun showTurnWin(position: Int, message: MessageBean)
        fun showPK(pkList: PKListBean)
        fun refreshPK()
        fun refreshRedPack()
        fun showHoneyCollect(ownerId: String, redPackId: String, roomId: String)
        fun showRoomKing(roomId: String, king: RoomKingBean, show: Boolean)
        fun showUserCard(user: SyUserBean, status: UserStatusResult)
        fun onChannelMessage(message: MessageBean)
        fun onVideoMessage(message: MessageBean)
        fun onLeave(fromUser: Boolean)
    }

    interface Presenter {
        fun joinChannel(infoBundle: Bundle?)
        fun leaveChannel(fromUser: Boolean)
        fun loadRoomInfo()
        fun sendMessage(msg: String)
        fun micMuteOrNot(user: SyUserBean, position: Int)
        fun userFollow(user: SyUserBean)
        fun claimRedPack(redPackId: String)
        /**
         * Returns the URL synchronously, so share can pass it straight to the share service.
         */
        fun getShareUrl(roomId: String): String
    }
}
