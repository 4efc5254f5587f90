/*
 * Sorts each socket MessageBean into one of the fragment's notice lists by its action.
 * NoticeCallback's subject delivers these beans on the main thread. A leave-channel message with
 * extra type 5 carries a JSON hour-top list that replaces the fragment's top list. Silence,
 * silence-cancel, start-streaming, change-vid, send-action and send-position append a
 * RoomNoticeBean tagged 2, 3, 4, 6, 7 or 8 to the float list. Stop-streaming appends kind 5 to the
 * danmaku list, and upgrade or unknown actions add nothing.
 */
package com.draretec.android.watch.lib.view

import com.draretec.voice.baselib.util.GsonUtils
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.message.center.lib.action.MessageActionIds
import com.draretec.voice.message.center.lib.bean.MessageBean
import com.draretec.voice.voice.lib.bean.HourTopUserBean
import com.draretec.voice.voice.lib.bean.RoomNoticeBean
import io.reactivex.functions.Consumer

class MessageConsumer<T>(val callback: NoticeCallback) : Consumer<T?> {

    override fun accept(o: T?) {
        // The subject is typed to MessageBean, so this cast holds for everything it emits.
        handleMessage(o as MessageBean)
    }

    fun handleMessage(bean: MessageBean) {
        LogUtils.log("NoticeCallback", "socket message  $bean ")
        if (bean.action == MessageActionIds.ACTION_USER_LEAVE_CHANNEL) {
            if (bean.extra != null) {
                val extra = bean.extra
                // Only type 5 is handled; other leave-channel messages are dropped.
                if (extra != null && extra.type == 5) {
                    // Parse failures and the !! on a missing list land in this catch, so the
                    // previous top list stays as it was.
                    try {
                        val data = bean.extra!!.data
                        LogUtils.log("NoticeCallback", "hourTop--  $data ")
                        if (data.isNotEmpty()) {
                            val hourTopUserBean = GsonUtils.JsonUtil.fromJson(data, HourTopUserBean::class.java)
                            LogUtils.log("NoticeCallback", "hourTop--  $hourTopUserBean")
                            if (hourTopUserBean?.list!!.isNotEmpty()) {
                                // The old list is cleared only once a non-empty list has parsed.
                                // For example, a payload with three users clears the list and adds
                                // three kind-1 notices, while an empty list leaves the old entries
                                // in place.
                                WatchFilmHomeFragment.getTopList(callback.fragment).clear()
                                hourTopUserBean?.list?.forEach {
                                    // Each user becomes a MessageBean that wraps only that user.
                                    val upgradeMessageBean = MessageBean(user = it)
                                    val roomNoticeBean = RoomNoticeBean(upgradeMessageBean, 1)
                                    WatchFilmHomeFragment.getTopList(callback.fragment).add(roomNoticeBean)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        } else if (bean.action == MessageActionIds.ACTION_USER_SILENCE) {
            WatchFilmHomeFragment.getFloatList(callback.fragment)
                    .add(RoomNoticeBean(bean, 2))
        } else if (bean.action == MessageActionIds.ACTION_USER_SILENCE_CANCEL) {
            WatchFilmHomeFragment.getFloatList(callback.fragment)
                    .add(RoomNoticeBean(bean, 3))
        } else if (bean.action == MessageActionIds.ACTION_USER_UPGRADE) {
            // this action adds no notice
        } else if (bean.action == MessageActionIds.ACTION_VIDEO_START_STREAMING) {
            WatchFilmHomeFragment.getFloatList(callback.fragment)
                    .add(RoomNoticeBean(bean, 4))
        } else if (bean.action == MessageActionIds.ACTION_VIDEO_STOP_STREAMING) {
            // Stop-streaming is the one action routed to the danmaku list rather than the float
            // list.
            WatchFilmHomeFragment.getDanmakuList(callback.fragment)
                    .add(RoomNoticeBean(bean, 5))
        } else if (bean.action == MessageActionIds.ACTION_WATCH_CHANGE_VID) {
            WatchFilmHomeFragment.getFloatList(callback.fragment)
                    .add(RoomNoticeBean(bean, 6))
        } else if (bean.action == MessageActionIds.ACTION_WATCH_SEND_ACTION) {
            WatchFilmHomeFragment.getFloatList(callback.fragment)
                    .add(RoomNoticeBean(bean, 7))
        } else if (bean.action == MessageActionIds.ACTION_WATCH_SEND_POSITION) {
            WatchFilmHomeFragment.getFloatList(callback.fragment)
                    .add(RoomNoticeBean(bean, 8))
        }
    }

}
