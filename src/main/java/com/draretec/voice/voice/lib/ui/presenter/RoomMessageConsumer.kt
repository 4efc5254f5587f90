/*
 * Handles every room message that arrives on an RxJava stream. Each message first goes to the
 * presenter's generic handler, then one branch picked by its action changes the presenter's state
 * (requesters, seats, director, room, one-shot flags) and the view. Many branches also pass the
 * message to dispatchMessage, while some act only on the view or state. When a branch's user id
 * matches MessageCenter's current user, it also updates the local mic state and may send an
 * analytics event through the service looked up by ServiceRouter. Within a branch, presenter state
 * is changed before the view is told to redraw, so the view reads the new values.
 */
package com.draretec.voice.voice.lib.ui.presenter

import com.draretec.voice.baselib.ServiceRouter
import com.draretec.voice.baselib.bean.RefreshRoomRedPack
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.baselib.provider.route.StatsUtilService
import com.draretec.voice.baselib.util.GsonUtils
import com.draretec.voice.baselib.util.ToastUtils
import com.draretec.voice.message.center.lib.MessageCenter
import com.draretec.voice.message.center.lib.action.MessageActionIds as MessageConstants
import com.draretec.voice.message.center.lib.bean.MessageBean
import com.draretec.voice.message.center.lib.bean.MsgBean
import com.draretec.voice.message.center.lib.bean.PKListBean
import com.draretec.voice.message.center.lib.bean.RoomKingBean
import com.draretec.voice.voice.lib.bean.BoonBean
import com.draretec.voice.voice.lib.bean.MusicPlayEvent
import com.draretec.voice.voice.lib.bean.MusicPlayOperation

import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus

/**
 * Adapts the chat room presenter's message subscriber into an RxJava Consumer so it can be passed
 * straight to a subscribe call.
 */
class RoomMessageConsumer(private val subscriber: ChatRoomPresenter.MessageSubscriber) : Consumer<MessageBean> {
    /**
     * Read once at construction, so every message is applied to the presenter the subscriber
     * returned at that moment.
     */
    private val presenter: ChatRoomPresenter = subscriber.getPresenter()

    /**
     * RxJava entry point; all work is done in handleMessage so it can also be called directly with
     * a MessageBean.
     */
    override fun accept(bean: MessageBean) {
        handleMessage(bean)
    }

    /**
     * Runs on whatever thread the stream delivers on; the view calls inside assume that thread may
     * touch the view.
     */
    fun handleMessage(bean: MessageBean) {
        // Runs for every message, before and regardless of the action branch below, including
        // actions no branch matches.
        presenter.handleMessageAction(bean)
        // Branches are tried in order and only the first equal action runs; an action that matches
        // none gets only the generic handling above.
        when {
            bean.action == MessageConstants.ACTION_DOWN_MIC -> {
                bean.user?.let {
                    // Duplicates are not filtered here, so the same user arriving twice is added
                    // twice before the list is redrawn with the current self index.
                    presenter.requesters.add(it)
                    presenter.view?.refreshRequesters(presenter.requesters, presenter.selfRequesterIndex)
                }
            }
            bean.action == MessageConstants.ACTION_DOWN_REQ -> {
                bean.user?.let {
                    presenter.removeRequesterStatic(it)
                }
            }
            bean.action == MessageConstants.ACTION_EDIT_LOVE_TEAM -> {
                bean.user?.let {
                    // Indexes seats directly with bean.position, so the message must carry a
                    // position that exists in the seats list.
                    presenter.seats.get(bean.position).user = it
                    presenter.view?.updateSeat(bean.position, presenter.seats)
                    presenter.removeRequesterStatic(it)
                }
                // Dispatched even when bean.user is null, though the seat is only changed when a
                // user is present.
                presenter.dispatchMessage(bean)
                if (bean.user?.userid == MessageCenter.getCurrentUser().userid) {
                    // Reads the seat status after the seat was assigned above, so the mic state
                    // shows that seat's current status.
                    presenter.view?.setMicState(true, presenter.seats[bean.position].status)
                    (ServiceRouter.getService("/stats/analytics") as? StatsUtilService)?.trackEvent(presenter.view?.getContext(), "roomUpMic", mapOf(
                            "roomID" to presenter.room?.id,
                            "userID" to bean.user?.userid.toString()
                    ))
                }

            }
            bean.action == MessageConstants.ACTION_EMOJI -> {
                val index = bean.position
                // If position equals or exceeds seats.size the seat is left untouched, yet
                // updateSeat below still runs; for example with 5 seats and position 5 only the
                // redraw happens.
                if (index < presenter.seats.size) presenter.seats.get(index).user = null
                presenter.view?.updateSeat(index, presenter.seats)
                presenter.dispatchMessage(bean)

                bean.user?.let {
                    if (it.userid == MessageCenter.getCurrentUser().userid) {
                        presenter.view?.setMicState(false)
                        (ServiceRouter.getService("/stats/analytics") as? StatsUtilService)?.trackEvent(presenter.view?.getContext(), "roomDownMic", mapOf(
                                "roomID" to presenter.room?.id,
                                "userID" to bean.user?.userid.toString()
                        ))
                    }
                }
                // Passes leaveMic = true after the current-user check, so the seat-user update
                // runs for everyone, not just the local user.
                presenter.updateSeatUser(bean.user, leaveMic = true)
            }
            bean.action == MessageConstants.ACTION_EMOJI_DIRECTOR -> {
                val index = bean.position
                if (index < presenter.seats.size) {
                    // Status 0 is written to the seat, passed to setMicState and passed to
                    // updateSeatUser, so all three agree; the next branch does the same with 1.
                    presenter.seats.get(index).status = 0
                    presenter.view?.updateSeat(index, presenter.seats)
                    val user = presenter.seats.get(index).user
                    user?.let {
                        if (it.userid == MessageCenter.getCurrentUser().userid) {
                            presenter.view?.setMicState(true, 0)
                        }
                    }
                    // Called with the seat's stored user, which may be null if the seat is empty.
                    presenter.updateSeatUser(user, 0)
                }
            }
            bean.action == MessageConstants.ACTION_GAME_DIRECTOR_START -> {
                val index = bean.position
                if (index < presenter.seats.size) {
                    presenter.seats.get(index).status = 1
                    presenter.view?.updateSeat(index, presenter.seats)
                    val user = presenter.seats.get(index).user
                    user?.let {
                        if (it.userid == MessageCenter.getCurrentUser().userid) {
                            presenter.view?.setMicState(true, 1)
                        }
                    }
                    presenter.updateSeatUser(user, 1)
                }
            }
            bean.action == MessageConstants.ACTION_GAME_START -> {
                bean.user?.let {
                    // The new director is set before they are removed from the requesters and
                    // speakers, so a user promoted from either list is not left in it.
                    presenter.director.user = it
                    presenter.view?.updateDirector(presenter.director)
                    presenter.removeRequesterStatic(it)
                    presenter.removeSpeaker(it)
                }
                // Dispatched whether or not bean.user was present; the analytics event below also
                // fires in either case.
                presenter.dispatchMessage(bean)
                bean.user?.let {
                    if (it.userid == MessageCenter.getCurrentUser().userid) {
                        presenter.view?.setMicState(true, presenter.director.status)
                    }
                }
                (ServiceRouter.getService("/stats/analytics") as? StatsUtilService)?.trackEvent(presenter.view?.getContext(), "roomUpDirector", mapOf(
                        "roomID" to presenter.room?.id,
                        "userID" to bean.user?.userid.toString()
                ))
            }
            bean.action == MessageConstants.ACTION_CLOSE_DIRECTOR_MIC -> {
                // Clears the director slot without checking who holds it, unlike the removal
                // branches further down.
                presenter.director.user = null
                presenter.view?.updateDirector(presenter.director)
                presenter.dispatchMessage(bean)
                bean.user?.let {
                    if (it.userid == MessageCenter.getCurrentUser().userid) {
                        presenter.view?.setMicState(false)
                        // Music playback is stopped only on the device of the user who left the
                        // director slot.
                        EventBus.getDefault().post(MusicPlayEvent(null, MusicPlayOperation.STOP))
                    }
                }
                // Runs even when bean.user is null, passing null through to updateSeatUser.
                presenter.updateSeatUser(bean.user, leaveMic = true)
                (ServiceRouter.getService("/stats/analytics") as? StatsUtilService)?.trackEvent(presenter.view?.getContext(), "roomDownDirector", mapOf(
                        "roomID" to presenter.room?.id,
                        "userID" to bean.user?.userid.toString()
                ))
            }
            bean.action == MessageConstants.ACTION_CLOSE_MIC -> {
                // Same pattern as the seat status branches but applied to the director, with
                // status 0 here and 1 in the next branch.
                presenter.director.status = 0
                presenter.view?.updateDirector(presenter.director)
                val user = presenter.director.user
                user?.let {
                    if (it.userid == MessageCenter.getCurrentUser().userid) {
                        presenter.view?.setMicState(true, 0)
                    }
                }
                presenter.updateSeatUser(user, 0)
            }
            bean.action == MessageConstants.ACTION_DOWN_DIRECTOR -> {
                presenter.director.status = 1
                presenter.view?.updateDirector(presenter.director)
                val user = presenter.director.user
                user?.let {
                    if (it.userid == MessageCenter.getCurrentUser().userid) {
                        presenter.view?.setMicState(true, 1)
                    }
                }
                presenter.updateSeatUser(user, 1)
            }
            bean.action == MessageConstants.ACTION_GLOBAL_HOUR_TOP -> {
                presenter.dispatchMessage(bean)
                // Called with only the user, so updateSeatUser falls back to its default status
                // and leaveMic arguments.
                presenter.updateSeatUser(bean.user)
            }
            bean.action == MessageConstants.ACTION_GET_RED_PACK -> {
                presenter.updateSeatUser(bean.user)
            }
            bean.action == MessageConstants.ACTION_GLOBAL_SEND_GIFT -> {
                // Leaves the channel and shows a toast in Chinese saying "room closed"; nothing
                // else in this branch touches presenter state.
                presenter.leaveChannel(true, true)
                ToastUtils.show("房间关闭")
            }
            bean.action == MessageConstants.ACTION_GLOBAL_TURN_WIN -> {
                // Only changes the room's status field in memory; nothing in this branch redraws
                // the view.
                presenter.room?.let { it.status = 0 }
            }
            bean.action == MessageConstants.ACTION_GLOBAL_SEND_WIN -> {
                bean.user?.let {
                    presenter.removeRequesterStatic(it)
                    presenter.removeSpeaker(it)
                    // The director slot is cleared only if the removed user is the one holding it,
                    // compared by userid.
                    presenter.director.user?.let { director ->
                        if (director.userid == it.userid) {
                            presenter.director.user = null
                            presenter.view?.updateDirector(presenter.director)
                        }
                    }
                    // Dispatch and seat update happen only inside the user check, so a message
                    // with no user does nothing here.
                    presenter.dispatchMessage(bean)
                    presenter.updateSeatUser(bean.user)
                }
            }
            bean.action == MessageConstants.ACTION_GLOBAL_SYSMSG -> {
                presenter.refreshRoomStatic()
            }
            bean.action == MessageConstants.ACTION_GIFT -> {
                val user = bean.user
                // Gifts from the current user are skipped entirely, so they are neither animated
                // nor listed. A gift with no user is shown.
                if (user == null || user.userid != MessageCenter.getCurrentUser().userid) {
                    presenter.view?.showGift(bean)
                    val gift = bean.gift
                    // gifts of category 3 are not added to the message list
                    if (gift == null || gift.category_id != 3) {
                        presenter.dispatchMessage(bean)
                    }
                }
            }
            bean.action == MessageConstants.ACTION_SYNC_PK -> {
                // The room tip is built from the text stored in SpManager and dispatched at most
                // once, because the flag is cleared straight after.
                if (presenter.isShowRoomTip) {
                    val tip = MessageBean(MessageConstants.ACTION_ROOM_TIP, msg = MsgBean(content = SpManager.getRoomTipText()))
                    presenter.dispatchMessage(tip)
                    presenter.isShowRoomTip = false
                }
                // Marked as received even if the view is not ready. The welcome is then shown only
                // when isViewReady is already true, and this branch never retries it.
                presenter.isWelcomeReceived = true
                if (presenter.isViewReady) {
                    presenter.view?.onWelcome()
                }
            }
            bean.action == MessageConstants.ACTION_ADMIN_DELETE -> {
                bean.user?.let {
                    presenter.director.user?.let { director ->
                        if (director.userid == it.userid) {
                            presenter.director.user = null
                            presenter.view?.updateDirector(presenter.director)
                        }
                    }
                    // The join/leave notice is shown with -1 only for other users; the
                    // ACTION_ADMIN_ADD branch uses 1 for the same view call.
                    if (MessageCenter.getCurrentUser().userid != it.userid) {
                        presenter.view?.showUserJoin(-1, it)
                    }
                    // Requester and speaker removal run for any user, including the current one.
                    presenter.removeRequesterStatic(it)
                    presenter.removeSpeaker(it)
                }
            }
            bean.action == MessageConstants.ACTION_VIEW_REFRESH -> {
                presenter.view?.refreshView()
            }
            bean.action == MessageConstants.ACTION_SEAT_TURN_WIN -> {
                presenter.view?.showTurnWin(bean.position, bean)
                presenter.dispatchMessage(bean)
            }
            bean.action == MessageConstants.ACTION_GUARD_SEAT -> {
                // Passes the fixed value 100 in place of a seat position; the director effect
                // branch passes the same value to showSeatEffect.
                presenter.view?.showTurnWin(100, bean)
                presenter.dispatchMessage(bean)
            }
            bean.action == MessageConstants.ACTION_SEAT_EFFECT -> {
                presenter.view?.showSeatEffect(bean.position, bean)
                presenter.dispatchMessage(bean)
            }
            bean.action == MessageConstants.ACTION_DIRECTOR_EFFECT -> {
                presenter.view?.showSeatEffect(100, bean)
                presenter.dispatchMessage(bean)
            }
            bean.action == MessageConstants.ACTION_ADMIN_ADD -> {
                presenter.dispatchMessage(bean)
                // The greeting path runs once, for the current user only, while isShowWelcome is
                // still true. Every other case, including a later repeat for the current user,
                // falls to the join notice below.
                if (bean.user?.userid == MessageCenter.getCurrentUser().userid && presenter.isShowWelcome) {
                    // Builds a local ACTION_SYNC_PK message carrying the room greeting, or an
                    // empty string when the room is null. It goes only to dispatchMessage and
                    // never back through this consumer.
                    var content = MessageBean(MessageConstants.ACTION_SYNC_PK, bean.user)
                    content.msg = MsgBean(content = presenter.room?.greeting ?: "")
                    presenter.dispatchMessage(content)
                    (ServiceRouter.getService("/stats/analytics") as? StatsUtilService)?.trackEvent(presenter.view?.getContext(), "roomJoin", mapOf(
                            "roomID" to presenter.room?.id,
                            "userID" to MessageCenter.getCurrentUser().userid.toString(),
                            "from" to presenter.channelId
                    ))
                    // Cleared after dispatching and tracking, so the analytics event is sent at
                    // most once per presenter while this flag stays false.
                    presenter.isShowWelcome = false
                } else {
                    bean.user?.let {
                        presenter.view?.showUserJoin(1, it)
                    }
                }
            }
            // All four PK actions share one body. For example, ACTION_PK_UPDATE with extra type 1
            // and non-empty data refreshes the PK list but is not dispatched.
            bean.action == MessageConstants.ACTION_PK_START
                    || bean.action == MessageConstants.ACTION_PK_MESSAGE
                    || bean.action == MessageConstants.ACTION_PK_UPDATE
                    || bean.action == MessageConstants.ACTION_PK_END -> {
                // A message with no extra skips parsing and only reaches the dispatch check below.
                bean.extra?.let { extra ->
                    // extra type 1 carries a PK list, type 4 carries room data
                    if (extra.type == 1 && extra.data.isNotEmpty()) {
                        // A parse that returns null simply leaves the PK list as it was.
                        GsonUtils.fromJson(extra.data, PKListBean::class.java)?.let {
                            presenter.view?.showPkList(it)
                        }
                    }
                    if (extra.type == 4 && extra.data.isNotEmpty()) {
                        GsonUtils.fromJson(extra.data, RoomBean::class.java)?.let {
                            presenter.view?.updateRoom(it)
                        }
                    }
                }
                // Of the four PK actions, only ACTION_PK_MESSAGE is added to the message list.
                if (bean.action == MessageConstants.ACTION_PK_MESSAGE) {
                    presenter.dispatchMessage(bean)
                }
            }
            bean.action == MessageConstants.ACTION_ROOM_RELOAD -> {
                presenter.reloadRoom()
            }
            bean.action == MessageConstants.ACTION_ROOM_NOTICE -> {
                presenter.dispatchMessage(bean)
            }
            bean.action == MessageConstants.ACTION_RED_PACK -> {
                presenter.dispatchMessage(bean)
                // Posted after the dispatch, so subscribers to RefreshRoomRedPack run once the
                // message is already in the list.
                EventBus.getDefault().post(RefreshRoomRedPack())
            }
            bean.action == MessageConstants.ACTION_BOON -> {
                // The extra's data is parsed without an emptiness check, unlike the PK branch
                // above.
                bean.extra?.let { extra ->
                    GsonUtils.fromJson(extra.data, BoonBean::class.java)?.let {
                        presenter.view?.showBoon(it.owner_id, it.redbag_id, it.room_id)
                    }
                }
            }
            bean.action == MessageConstants.ACTION_ROOM_BROADCAST -> {
                presenter.dispatchMessage(bean)
            }
            bean.action == MessageConstants.ACTION_CHAT -> {
                presenter.dispatchMessage(bean)
            }
            bean.action == MessageConstants.ACTION_USER_MESSAGE -> {
                val user = bean.user
                // As with gifts, messages whose user is the current user are dropped, and messages
                // with no user are dispatched; the next two branches follow the same rule.
                if (user == null || user.userid != MessageCenter.getCurrentUser().userid) {
                    presenter.dispatchMessage(bean)
                }
            }
            bean.action == MessageConstants.ACTION_USER_NOTICE -> {
                val user = bean.user
                if (user == null || user.userid != MessageCenter.getCurrentUser().userid) {
                    presenter.dispatchMessage(bean)
                }
            }
            bean.action == MessageConstants.ACTION_USER_EVENT -> {
                val user = bean.user
                if (user == null || user.userid != MessageCenter.getCurrentUser().userid) {
                    presenter.dispatchMessage(bean)
                }
            }
            bean.action == MessageConstants.ACTION_ROOM_KING -> {
                bean.extra?.let { extra ->
                    GsonUtils.fromJson(extra.data, RoomKingBean::class.java)?.let {
                        // Falls back to an empty room id when the presenter has no room, and
                        // always passes false as the last argument.
                        presenter.view?.showRoomKing(presenter.room?.id ?: "", it, false)
                    }
                }
            }
        }
    }

}
