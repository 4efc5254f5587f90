/*
 * MVP contract of the film room, with WatchRoomFragment as the RoomView and WatchRoomPresenter as
 * the Presenter. The fragment calls joinChannel last in initView and destroy in onDestroy. It
 * calls startWatchPlay and sendSeek when the host picks or seeks, and requestPostion after a
 * guest's first pick. It answers sendPosition with sendSeek of its own position.
 */
package com.draretec.android.watch.lib.contact

import android.arch.lifecycle.Lifecycle
import android.os.Bundle
import com.draretec.android.watch.lib.bean.WatchPlayingBean
import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.message.center.lib.bean.EmojiBean
import com.draretec.voice.message.center.lib.bean.GameBean
import com.draretec.voice.message.center.lib.bean.MessageBean
import com.draretec.voice.voice.lib.bean.ErrorType
import com.draretec.voice.voice.lib.bean.FloatBean
import com.draretec.voice.voice.lib.bean.OnlineUserBean
import com.draretec.voice.voice.lib.bean.UserStatusResult

/**
 * The film room: joining, chat, the online list, moderation and the shared player.
 */
class RoomContract {

    /**
     * Implemented by WatchRoomPresenter. The fragment reaches it only through this interface,
     * except for the user card's follow, silence and kick calls.
     */
    interface Presenter {

        fun checkUserUpgrade()

        fun joinChannel(infoBundle: Bundle?)

        /**
         * Null until the room is known; shareRoom gives up while it is null.
         */
        fun getRoomInfo(): RoomBean?

        fun getRole(): Int

        /**
         * leaving: really leave (release the player); otherwise the room goes on in the float view.
         */
        fun leaveChannel(byActive: Boolean = true, needFinish: Boolean)

        fun onResume()

        fun onPause()

        fun closeRoom()

        fun openRoom()

        fun sendMessage(msg: String)

        fun sendGame(gameBean: GameBean)

        fun sendEmoji(emojiBean: EmojiBean)

        fun userSilence(user: SyUserBean)

        fun userSilenceCancel(user: SyUserBean)

        fun userGoout(user: SyUserBean)

        fun userGooutCancel(user: SyUserBean)

        fun downMic(micbean: SyUserBean, position: Int)

        fun userFollow(user: SyUserBean)

        fun userFollowCancel(user: SyUserBean)

        // The user's card, with their state in the room.
        fun showUserCard(user: SyUserBean)

        fun getFloatList()

        fun clearRoomMessages()

        /**
         * WatchRoomModel does not send either flag, so both kinds of refresh request the same
         * page.
         */
        fun getOnlineUser(onlyRefreshNumber: Boolean, isRefreshMore: Boolean)

        fun getShareUrl(roomId: String): String

        fun destroy()

        fun isRoomNeedLogin(): Boolean

        fun requestPostion()

        /**
         * Called with the host's pick just before the host's own player starts resolving that
         * video.
         */
        fun startWatchPlay(video: WatchPlayingBean?)

        /**
         * The same number becomes both the seek bar's progress and the VideoView's seekTo
         * position, which is in milliseconds.
         */
        fun sendSeek(position: Int, video: WatchPlayingBean?, playing: Boolean)

        /**
         * Sent when the playing-list fragment reports that its data changed.
         */
        fun sendUpdateList()

        // The more sheet's name for the room as joined.
        fun getChannelInfo(): RoomBean? = getRoomInfo()
    }

    /**
     * Implemented by WatchRoomFragment, which routes chat calls to its chat child fragment and
     * player calls to its VideoView.
     */
    interface RoomView : BaseView {

        fun getUserId(): String?

        fun showError(type: ErrorType, msg: String)

        fun showLoading(show: Boolean)

        fun showRoom(room: RoomBean)

        fun refresh()

        fun getLifecycle(): Lifecycle

        fun onLeave()

        fun addMessage(message: MessageBean)

        fun downMic(roomId: String, user: SyUserBean, position: Int, role: Int, delay: Int)

        fun showFloat(list: List<List<FloatBean>>)

        fun clean()

        fun updateUser(roomId: String, user: SyUserBean, position: Int, real: Boolean)

        fun showOnlineUser(onlineUser: OnlineUserBean, onlyRefreshNumber: Boolean, isRefreshMore: Boolean)

        fun showMessage(message: MessageBean)

        // The shared player: the host's pick, the host's position, someone asking for it, a new list.
        fun playVideo(video: WatchPlayingBean)

        /**
         * If the video's vid differs from the one playing, it is loaded first; then the position
         * and play state are applied.
         */
        fun seekVideo(position: Int, video: WatchPlayingBean?, playing: Boolean)

        /**
         * Answered with sendSeek of the player's current position, video and play state.
         */
        fun sendPosition()

        fun refreshPlayingList()

        fun showUserCard(user: SyUserBean, status: UserStatusResult)
    }
}
