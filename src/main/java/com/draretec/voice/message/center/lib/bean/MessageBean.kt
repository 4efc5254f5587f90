/*
 * A Gson data holder whose constructor takes several alternative parameter names and folds each
 * group into one property, so the JSON gets a single key per value. The watch room's list reads
 * getItemType to choose a row layout.
 */
package com.draretec.voice.message.center.lib.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.draretec.voice.baselib.bean.GiftBean
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.util.GsonUtils
import com.draretec.voice.message.center.lib.action.MessageActionIds
import com.draretec.voice.message.center.lib.action.MessageActionIds.ActionIds

/**
 * A room message; its JSON is the text that travels over RTM. Callers name some fields otherwise:
 * actionId is action, from is user, roomId is channel, giftBean is gift, extra_info is extra, and
 * a game's name comes as content or barrageContent.
 */
class MessageBean(
    action: String = "",
    user: SyUserBean? = null,
    var msg: MsgBean? = null,
    var target: SyUserBean? = null,
    var receiver: SyUserBean? = null,
    roomId: String? = null,
    giftBean: GiftBean? = null,
    var gift: GiftBean? = giftBean,
    content: String? = null,
    barrageContent: String? = content,
    var gameName: String? = barrageContent,
    actionId: String = action,
    var data: Any? = null,
    extra_info: ExtraBean? = null,
    var extra: ExtraBean? = extra_info,
    from: SyUserBean? = null,
    var position: Int = 0,
    var type: Int = 0,
    var emoji: EmojiBean? = null,
    var game: GameBean? = null
) : MultiItemEntity {
    /**
     * Passing actionId overrides action, so MessageBean(action = "a", actionId = "b") has action
     * "b".
     */
    var action: String = actionId
    /**
     * from is used only when user is null.
     */
    var user: SyUserBean? = user ?: from
    var channel: String? = roomId
    var hideText: Int = 0
    var special: Int = 0
    var dmBean: Any? = null
    var systemContent: SystemContent? = null

    /**
     * A message about the user with this id.
     */
    constructor(action: String, userId: Int) : this(action, SyUserBean(userid = userId))

    /**
     * The row kind of the watch room's message list (WatchRoomMessageAdapter).
     */
    override fun getItemType(): Int = when (action) {
        // Any action not listed, including the empty default, maps to row kind 0.
        ActionIds.TEXT -> 1
        MessageActionIds.ACTION_SEND_GIFT -> 2
        MessageActionIds.ACTION_ADMIN_ADD, MessageActionIds.ACTION_GLOBAL_HOUR_TOP -> 3
        ActionIds.SCREEN_NOTICE, ActionIds.CLEAN_SCREEN -> 4
        ActionIds.WELCOME -> 5
        MessageActionIds.ACTION_GAME_START -> 6
        MessageActionIds.ACTION_EMOJI -> 7
        ActionIds.FOLLOW -> 9
        else -> 0
    }

    /**
     * A system notice; channel 0 keeps it off the home page.
     */
    class SystemContent(var channel: Int = 0)

    /**
     * Gson writes the properties only, so the constructor's alias parameters add no keys; this
     * text is exactly what RTM sends.
     */
    override fun toString(): String = GsonUtils.toJson(this)
}
