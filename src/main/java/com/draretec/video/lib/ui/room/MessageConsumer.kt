/*
 * Dispatches each room message from an RxJava stream to the room presenter and its view. Every
 * message first goes through the presenter's system-message handling. Then the first when-branch
 * whose action constant matches decides any extra work: adding to chat, refreshing seats or
 * effects, parsing JSON from the extra payload, posting EventBus events or reporting analytics.
 * The consumer keeps no state of its own. It reaches the presenter through the subscriber and
 * relies on presenter flags such as isSendEnabled and the info-loaded marker to run some steps
 * only once.
 */
package com.draretec.video.lib.ui.room

import com.draretec.video.lib.bean.ReplayBean
import com.draretec.voice.baselib.bean.RefreshRoomRedPack
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.baselib.provider.route.StatsUtilService
import com.draretec.voice.baselib.util.GsonUtils
import com.draretec.voice.baselib.util.ToastUtils
import com.draretec.voice.baselib.ServiceRouter
import com.draretec.voice.message.center.lib.action.MessageActionIds
import com.draretec.voice.message.center.lib.MessageCenter
import com.draretec.voice.message.center.lib.bean.MessageBean
import com.draretec.voice.message.center.lib.bean.MsgBean
import com.draretec.voice.message.center.lib.bean.PKListBean
import com.draretec.voice.message.center.lib.bean.RoomKingBean
import com.draretec.voice.voice.lib.bean.BoonBean

import io.reactivex.functions.Consumer

import org.greenrobot.eventbus.EventBus

import java.util.LinkedHashMap

class MessageConsumer(private val subscriber: RoomPresenter.MessageSubscriber) : Consumer<Any> {

    /**
     * The stream must emit only MessageBean values, since any other type makes this cast throw
     * inside the consumer.
     */
    override fun accept(obj: Any) {
        handleMessage(obj as MessageBean)
    }

    private fun handleMessage(messageBean: MessageBean) {
        val presenter = subscriber.presenter
        // Runs for every message, before the action-specific branch below and whether or not any
        // branch matches.
        presenter.handleSystemMessage(messageBean)
        // Conditions are tested top to bottom and only the first match runs; an action with no
        // branch gets nothing beyond the system-message step.
        when {
            messageBean.action == MessageActionIds.ACTION_GAME_START -> {
                presenter.addChatMessage(messageBean)
                presenter.showUserSeat(messageBean.user)
            }
            messageBean.action == MessageActionIds.ACTION_GET_RED_PACK -> {
                presenter.showUserSeat(messageBean.user)
            }
            messageBean.action == MessageActionIds.ACTION_GLOBAL_SEND_BEE_WIN -> {
                // Leaves the channel with fromUser = false, shows a room-closed toast, then
                // reposts the same message on the default EventBus for other subscribers.
                presenter.leaveChannel(fromUser = false)
                ToastUtils.show("房间关闭")
                EventBus.getDefault().post(messageBean)
            }
            messageBean.action == MessageActionIds.ACTION_GLOBAL_SEND_GIFT -> {
                // The status is set to 0 in place, and only when getRoomOf() returns a room.
                presenter.getRoomOf()?.status = 0
            }
            messageBean.action == MessageActionIds.ACTION_GLOBAL_HOUR_TOP -> {
                messageBean.apply {
                    // When the message has no user, nothing in this branch runs, not even the chat
                    // entry.
                    user?.run {
                        val director = presenter.getDirector().user
                        // If the message's user holds the director slot, the slot is cleared and
                        // the view redrawn before the chat line is added.
                        if (director != null && director.userid == userid) {
                            presenter.getDirector().user = null
                            presenter.view?.updateDirector(presenter.getDirector())
                        }
                        presenter.addChatMessage(this@apply)
                        presenter.showUserSeat(messageBean.user)
                    }
                }
            }
            messageBean.action == MessageActionIds.ACTION_GLOBAL_SEND_GUESS_LAUNCH -> {
                presenter.loadRoomInfo()
            }
            messageBean.action == MessageActionIds.ACTION_CHANNEL_LOGOUT -> {
                val user = messageBean.user
                // Messages about the current user are ignored; others always reach showMessage,
                // but gifts whose category_id is 3 are kept out of chat.
                if (user == null || user.userid != MessageCenter.currentUser.userid) {
                    presenter.view?.showMessage(messageBean)
                    val gift = messageBean.gift
                    if (gift == null || gift.category_id != 3) {
                        presenter.addChatMessage(messageBean)
                    }
                }
            }
            messageBean.action == MessageActionIds.ACTION_SYNC_PK -> {
                // isSendEnabled works as a one-shot latch: the room alert from SpManager is added
                // once as a locally built ACTION_UP_DIRECTOR chat line, then the flag is cleared
                // so later sync messages skip it.
                if (presenter.isSendEnabled) {
                    presenter.addChatMessage(MessageBean(MessageActionIds.ACTION_UP_DIRECTOR, msg = MsgBean(msg = SpManager.getRoomAlert())))
                    presenter.isSendEnabled = false
                }
                presenter.setNeedShowWelcome(true)
                // The welcome flag is set on every sync, but the PK view refreshes only after the
                // message center has joined.
                if (presenter.messageCenterJoined()) {
                    presenter.view?.refreshPK()
                }
            }
            messageBean.action == MessageActionIds.ACTION_ADMIN_DELETE -> {
                messageBean.run {
                    user?.run {
                        val director = presenter.getDirector().user
                        if (director != null && director.userid == userid) {
                            presenter.getDirector().user = null
                            presenter.view?.updateDirector(presenter.getDirector())
                        }
                        // The view gets -1 only when the removed user is someone else; for the
                        // current user no id is set here.
                        if (MessageCenter.currentUser.userid != userid) {
                            presenter.view?.seCurrentUserId(-1)
                        }
                    }
                }
            }
            messageBean.action == MessageActionIds.ACTION_USER_GOOUT -> {
                presenter.view?.onUserGoOut()
            }
            messageBean.action == MessageActionIds.ACTION_GLOBAL_SEND_WIN -> {
                val position = messageBean.position
                // Uses the message's own position, whereas ACTION_GLOBAL_SYSMSG below passes a
                // fixed 100.
                presenter.view?.showWinEffect(position, messageBean)
                presenter.addChatMessage(messageBean)
            }
            messageBean.action == MessageActionIds.ACTION_GLOBAL_SYSMSG -> {
                presenter.view?.showWinEffect(100, messageBean)
                presenter.addChatMessage(messageBean)
            }
            messageBean.action == MessageActionIds.ACTION_GLOBAL_TURN_WIN -> {
                presenter.view?.showTurnWin(messageBean.position, messageBean)
                presenter.addChatMessage(messageBean)
            }
            messageBean.action == MessageActionIds.ACTION_GUARD_SEAT -> {
                // Like the SYSMSG branch, this passes a fixed 100 instead of the message's
                // position.
                presenter.view?.showTurnWin(100, messageBean)
                presenter.addChatMessage(messageBean)
            }
            messageBean.action == MessageActionIds.ACTION_ADMIN_ADD -> {
                presenter.addChatMessage(messageBean)
                val user = messageBean.user
                // The greeting path needs both a message about the current user and loaded room
                // info. Every other case, including the current user before info loads, sets the
                // id to 1.
                if ((user != null && user.userid == MessageCenter.currentUser.userid) && presenter.isInfoLoaded()) {
                    // The current user has joined: show the room greeting and report the join
                    val pkMsgBean = MessageBean(MessageActionIds.ACTION_SYNC_PK, user = messageBean.user)
                    // The greeting is wrapped in a locally built ACTION_SYNC_PK message. An
                    // unknown room or a null greeting falls back to an empty string.
                    pkMsgBean.msg = MsgBean(msg = presenter.getRoomOf()?.greeting ?: "")
                    presenter.addChatMessage(pkMsgBean)
                    // LinkedHashMap keeps roomID, userID and from in insertion order; roomID is
                    // null when no room is known.
                    val params = LinkedHashMap<String, String?>()
                    params["roomID"] = presenter.getRoomOf()?.id
                    params["userID"] = "${MessageCenter.currentUser.userid}"
                    params["from"] = presenter.getFrom()
                    // The event is sent only if the router returns a StatsUtilService. Otherwise
                    // the join goes unreported, but the loaded flag below is still cleared.
                    val service = ServiceRouter.getService("/stats/analytics")
                    if (service is StatsUtilService) {
                        service.onEvent(presenter.view?.getContext(), "videoRoomJoin", params.toMap())
                    }
                    // Clearing the flag sends a repeated ADMIN_ADD for the current user to the
                    // else path until room info is loaded again.
                    presenter.setInfoLoaded(false)
                } else {
                    presenter.view?.seCurrentUserId(1)
                }
            }
            // These four actions share the same payload handling, and extra types other than 1 and
            // 4 are ignored.
            messageBean.action == MessageActionIds.ACTION_EDIT_LOVE_TEAM || messageBean.action == MessageActionIds.ACTION_MESSAGE_BLANK || messageBean.action == MessageActionIds.ACTION_MUSIC_MIX_FINISH || messageBean.action == MessageActionIds.ACTION_REQ_MIC -> {
                messageBean.extra?.apply {
                    if (this.type == 1) {
                        // Empty data is skipped before parsing, and a null parse result shows
                        // nothing.
                        if (this.data.isNotEmpty()) {
                            GsonUtils.fromJson<PKListBean>(data, PKListBean::class.java)?.run {
                                presenter.view?.showPK(this)
                            }
                        }
                    }
                    if (this.type == 4) {
                        if (this.data.isNotEmpty()) {
                            GsonUtils.fromJson<RoomBean>(data, RoomBean::class.java)?.run {
                                presenter.view?.showRoom(this)
                            }
                        }
                    }
                }
            }
            messageBean.action == MessageActionIds.ACTION_SEND_BEE_WIN -> {
                presenter.refreshSpeakers()
            }
            messageBean.action == MessageActionIds.ACTION_SEND_BREAK_EGG -> {
                presenter.addChatMessage(messageBean)
            }
            messageBean.action == MessageActionIds.ACTION_SEND_MESSAGE -> {
                presenter.addChatMessage(messageBean)
            }
            messageBean.action == MessageActionIds.ACTION_SEND_RED_PACK -> {
                presenter.view?.refreshRedPack()
            }
            messageBean.action == MessageActionIds.ACTION_REFRESH_RED_PACK -> {
                presenter.addChatMessage(messageBean)
                // Besides the chat line, a new RefreshRoomRedPack event is posted on the default
                // EventBus.
                EventBus.getDefault().post(RefreshRoomRedPack())
            }
            messageBean.action == MessageActionIds.ACTION_SEND_HONEY_COLLECT -> {
                messageBean.extra?.run {
                    // Unlike the branch above, there is no empty-data check here; only a non-null
                    // BoonBean reaches the view.
                    GsonUtils.fromJson<BoonBean>(this.data, BoonBean::class.java)?.run {
                        presenter.view?.showHoneyCollect(this.owner_id, this.redbag_id, this.room_id)
                    }
                }
            }
            messageBean.action == MessageActionIds.ACTION_SEND_GLOBAL_DANMAKU -> {
                presenter.addChatMessage(messageBean)
            }
            messageBean.action == MessageActionIds.ACTION_BOSS_SEAT -> {
                presenter.addChatMessage(messageBean)
            }
            messageBean.action == MessageActionIds.ACTION_CHANNEL_SYNC -> {
                val user = messageBean.user
                // Same self-filter as CHANNEL_LOGOUT: the current user's own message is not added
                // to chat.
                if (user == null || user.userid != MessageCenter.currentUser.userid) {
                    presenter.addChatMessage(messageBean)
                }
            }
            messageBean.action == MessageActionIds.ACTION_CHATROOM_SOFA_CLEAR -> {
                val user = messageBean.user
                if (user == null || user.userid != MessageCenter.currentUser.userid) {
                    presenter.addChatMessage(messageBean)
                }
            }
            messageBean.action == MessageActionIds.ACTION_RED_PACK_EMPTIED -> {
                messageBean.extra?.run {
                    GsonUtils.fromJson<RoomKingBean>(this.data, RoomKingBean::class.java)?.run {
                        // Passes the current room id, or an empty string when no room is known,
                        // with false as the third argument.
                        presenter.view?.showRoomKing(presenter.getRoomOf()?.id ?: "", this, false)
                    }
                }
            }
            messageBean.action == MessageActionIds.ACTION_SEND_GUESS_LAUNCH -> {
                // Replay is enabled on the presenter first, then a new ReplayBean is posted on the
                // default EventBus.
                presenter.setReplayEnabled()
                EventBus.getDefault().post(ReplayBean())
            }
        }
    }
}
