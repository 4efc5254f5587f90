/*
 * Handles each incoming MessageBean for the service that the subscriber exposes. Every message
 * first goes through MessageSubscriber.updateMessageState, then the action decides what happens.
 * Most actions append to RoomMessageStore under the current chat room's id, and nothing is stored
 * while ChatRoomService has no chat room. A few actions post EventBus events, refresh the user
 * profile, make the service leave its channel, or clear the room's stored messages and seed them
 * again.
 */
package com.draretec.voice.voice.lib.service

import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.message.center.lib.MessageCenter
import com.draretec.voice.message.center.lib.action.MessageActionIds
import com.draretec.voice.message.center.lib.bean.MessageBean
import com.draretec.voice.message.center.lib.bean.MsgBean
import com.draretec.voice.voice.lib.bean.LeaveChannelEvent
import com.draretec.voice.voice.lib.bean.ShowFloatViewEvent
import com.draretec.voice.voice.lib.utils.RoomMessageStore
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus

/**
 * Message Handler Consumer
 */
class MessageHandler(
    private val subscriber: MessageSubscriber
) : Consumer<MessageBean> {
    
    override fun accept(t: MessageBean) {
        handleMessage(t)
    }
    
    private fun handleMessage(bean: MessageBean) {
        val service = subscriber.getService()

        // This runs before the branch, so the state is updated even for actions that no case below
        // matches.
        MessageSubscriber.updateMessageState(subscriber, bean)
        
        when (bean.action) {
            // Nothing is stored for this action: a leave event is posted first and then a
            // float-view event with a null payload.
            MessageActionIds.ACTION_GLOBAL_SEND_BEE_WIN -> {
                EventBus.getDefault().post(LeaveChannelEvent(true))
                EventBus.getDefault().post(ShowFloatViewEvent(null))
            }
            
            MessageActionIds.ACTION_EDIT_LOVE_TEAM,
            MessageActionIds.ACTION_EMOJI,
            MessageActionIds.ACTION_CLEAN_MESSAGE,
            MessageActionIds.ACTION_CLOSE_DIRECTOR_MIC,
            MessageActionIds.ACTION_GAME_START,
            MessageActionIds.ACTION_GLOBAL_HOUR_TOP,
            MessageActionIds.ACTION_GLOBAL_SEND_WIN,
            MessageActionIds.ACTION_GLOBAL_SYSMSG,
            MessageActionIds.ACTION_CHANNEL_CLOSE,
            MessageActionIds.ACTION_VIDEO_STOP_STREAMING,
            MessageActionIds.ACTION_SEND_BREAK_EGG,
            MessageActionIds.ACTION_SEND_MESSAGE,
            MessageActionIds.ACTION_SEND_RED_PACK,
            MessageActionIds.ACTION_ROOM_MESSAGE,
            MessageActionIds.ACTION_SEND_GLOBAL_DANMAKU,
            MessageActionIds.ACTION_BOSS_SEAT -> {
                ChatRoomService.getChatRoom(service)?.id?.let {
                    RoomMessageStore.add(it, bean)
                }
            }
            
            // A logout aimed at the current user triggers a profile refetch, with errors dropped
            // by ErrorIgnoreConsumer.
            MessageActionIds.ACTION_CHANNEL_LOGOUT -> {
                if (bean.receiver?.userid == MessageCenter.currentUser().userid) {
                    ChatRoomService.getModel(service).fetchUserInfo()
                        .subscribe(UserInfoConsumer, ErrorIgnoreConsumer)
                }
                // Only a gift category_id of exactly 3 skips storing, so a message with a null
                // gift is still stored.
                ChatRoomService.getChatRoom(service)?.id?.let { roomId ->
                    if (bean.gift?.category_id != 3) {
                        RoomMessageStore.add(roomId, bean)
                    }
                }
            }
            
            // The incoming bean is not stored. A new ACTION_UP_DIRECTOR message carrying the room
            // alert text from SpManager is stored in its place.
            MessageActionIds.ACTION_SYNC_PK -> {
                val message = MessageBean(
                    MessageActionIds.ACTION_UP_DIRECTOR,
                    null,
                    MsgBean(0L, SpManager.getRoomAlert())
                )
                ChatRoomService.getChatRoom(service)?.id?.let { roomId ->
                    RoomMessageStore.add(roomId, message)
                }
            }
            
            MessageActionIds.ACTION_USER_GOOUT -> {
                // The service is flagged as logged out before the leave call is made.
                ChatRoomService.setLogout(service, true)
                service.leaveChannel(LeaveChannelEvent(true, false))
            }
            
            // The admin-add message is always stored. A greeting tip, typed as ACTION_SYNC_PK, is
            // stored as well only when the added user is the current user.
            MessageActionIds.ACTION_ADMIN_ADD -> {
                ChatRoomService.getChatRoom(service)?.id?.let { roomId ->
                    RoomMessageStore.add(roomId, bean)
                    if (bean.user?.userid == MessageCenter.currentUser().userid) {
                        val tipBean = MessageBean(
                            MessageActionIds.ACTION_SYNC_PK,
                            bean.user
                        )
                        // A missing room or greeting falls back to an empty string rather than
                        // skipping the tip.
                        val greeting = ChatRoomService.getChatRoom(service)?.greeting ?: ""
                        tipBean.msg = MsgBean(0L, greeting)
                        val joinEvent = ChatRoomService.getJoinEvent(service)
                        // A null join event also suppresses the tip, just as a video join does.
                        if (joinEvent != null && !joinEvent.isVideo) {
                            RoomMessageStore.add(roomId, tipBean)
                        }
                    }
                }
            }
            
            MessageActionIds.ACTION_GLOBAL_TURN_WIN,
            MessageActionIds.ACTION_GUARD_SEAT -> {
                ChatRoomService.getChatRoom(service)?.id?.let {
                    RoomMessageStore.add(it, bean)
                }
            }
            
            // The room's stored messages are cleared, then three messages are added in this order:
            // a fixed text notice, the room alert, and the greeting.
            MessageActionIds.ACTION_SEND_BEE_WIN -> {
                ChatRoomService.getChatRoom(service)?.id?.let { roomId ->
                    RoomMessageStore.clear(roomId)
                    RoomMessageStore.add(roomId, MessageBean(
                        MessageActionIds.ACTION_USER_JOIN_CHANNEL,
                        null,
                        MsgBean(0L, "公屏消息已清除")
                    ))
                    RoomMessageStore.add(roomId, MessageBean(
                        MessageActionIds.ACTION_UP_DIRECTOR,
                        null,
                        MsgBean(0L, SpManager.getRoomAlert())
                    ))
                    val greetingMessage = MessageBean(
                        MessageActionIds.ACTION_SYNC_PK
                    )
                    val greeting = ChatRoomService.getChatRoom(service)?.greeting ?: ""
                    greetingMessage.msg = MsgBean(0L, greeting)
                    RoomMessageStore.add(roomId, greetingMessage)
                }
            }
        }
    }
}
