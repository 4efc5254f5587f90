package com.draretec.voice.message.center.lib.action

import com.draretec.voice.baselib.StringDecoder

object MessageActionIds {
    @JvmField
    val ACTION_CHANNEL_LOGOUT: String = StringDecoder.decode("")
    @JvmField
    val ACTION_USER_UPGRADE: String = StringDecoder.decode("")
    @JvmField
    val ACTION_CHANNEL_CLOSE: String = StringDecoder.decode("")

    @JvmField
    val ACTION_CHANNEL_UPDATE: String = StringDecoder.decode("")

    @JvmField
    val ACTION_CHANNEL_OPEN: String = StringDecoder.decode("")

    @JvmField
    val ACTION_CLEAN: String = StringDecoder.decode("")

    /**
     * 全局消息：Boss 上嘉宾
     */
    @JvmField
    val ACTION_BOSS_SEAT: String = StringDecoder.decode("")

    /**
     * 全局消息：船长上嘉宾
     */
    @JvmField
    val ACTION_GUARD_SEAT: String = StringDecoder.decode("")

    /**
     * 全局消息:红包(直播间)领完
     */
    @JvmField
    val ACTION_RED_PACK_EMPTIED: String = StringDecoder.decode("")

    /**
     * 房主下麦
     */
    @JvmField
    val ACTION_DOWN_DIRECTOR: String = StringDecoder.decode("")

    /**
     * 房主上麦
     */
    @JvmField
    val ACTION_UP_DIRECTOR: String = StringDecoder.decode("")

    @JvmField
    val ACTION_DOWN_REQ: String = StringDecoder.decode("")

    /**
     * 用户请求上麦
     */
    @JvmField
    val ACTION_REQ_MIC: String = StringDecoder.decode("")

    /**
     * 发布消息
     */
    @JvmField
    val ACTION_SEND_MESSAGE: String = StringDecoder.decode("")

    /**
     * 清除消息
     */
    @JvmField
    val ACTION_CLEAN_MESSAGE: String = StringDecoder.decode("")

    /**
     * ACTION 打开麦
     */
    @JvmField
    val ACTION_OPEN_MIC: String = StringDecoder.decode("")

    /**
     * ACTION 关闭麦
     */
    @JvmField
    val ACTION_CLOSE_MIC: String = StringDecoder.decode("")

    /**
     * ACTION 房主打开麦
     */
    @JvmField
    val ACTION_OPEN_DIRECTOR_MIC: String = StringDecoder.decode("")

    /**
     * ACTION 房主关闭麦
     */
    @JvmField
    val ACTION_CLOSE_DIRECTOR_MIC: String = StringDecoder.decode("")

    @JvmField
    val ACTION_STOP_TIME_PK: String = StringDecoder.decode("")


    @JvmField
    val ACTION_START_PK: String = StringDecoder.decode("")

    @JvmField
    val ACTION_SEND_RED_PACK: String = StringDecoder.decode("")

    /**
     * ACTION 获取红包
     */
    @JvmField
    val ACTION_GET_RED_PACK: String = StringDecoder.decode("")


    @JvmField
    val ACTION_CHATROOM_SOFA_CLEAR: String = StringDecoder.decode("")
    @JvmField
    val ACTION_CHATROOM_SOFA_SYNC: String = StringDecoder.decode("")


    @JvmField
    val ACTION_CHANNEL_SYNC: String = StringDecoder.decode("")

    /** 观影通道id：观影视频，进度控制 */
    @JvmField
    val ACTION_WATCH_SEND_ACTION: String = StringDecoder.decode("")

    /**  观影通道id： 观影视频，位置同步 */
    @JvmField
    val ACTION_WATCH_SEND_POSITION: String = StringDecoder.decode("")

    @JvmField
    val ACTION_MUSIC_MIX_FINISH: String = StringDecoder.decode("")

    @JvmField
    val ACTION_WATCH_SEND_SEEK: String = StringDecoder.decode("")

    /**  观影通道id：视频播放器，上报服务器requestID和position */
    @JvmField
    val ACTION_WATCH_REQ_POSITION: String = StringDecoder.decode("")

    @JvmField
    val ACTION_WATCH_CHANGE_VID: String = StringDecoder.decode("")

    /**  观影通道id：视频播放器，更新视频列表 */
    @JvmField
    val ACTION_WATCH_UPDATE_LIST: String = StringDecoder.decode("")


    @JvmField
    val ACTION_USER_CONCERN: String = StringDecoder.decode("")
    @JvmField
    val ACTION_USER_JOIN_CHANNEL: String = StringDecoder.decode("")
    @JvmField
    val ACTION_USER_JOIN_CHANNEL_SUCCESS: String = StringDecoder.decode("")
    @JvmField
    val ACTION_USER_LEAVE_CHANNEL: String = StringDecoder.decode("")
    @JvmField
    val ACTION_USER_GOOUT: String = StringDecoder.decode("")

    /**  猜拳游戏 */
    @JvmField
    val ACTION_GAME_START: String = StringDecoder.decode("")
    @JvmField
    val ACTION_GAME_DIRECTOR_START: String = StringDecoder.decode("")

    /**  斗蛋结果发送 */
    @JvmField
    val ACTION_SEND_BREAK_EGG: String = StringDecoder.decode("")

    @JvmField
    val ACTION_SEND_GIFT: String = StringDecoder.decode("")
    /**  全球轮玩法结果发送 */
    @JvmField
    val ACTION_SEND_TURN_WIN: String = StringDecoder.decode("")
    /**  猜歌名玩法结果发送 */
    @JvmField
    val ACTION_SEND_GUESS_WIN: String = StringDecoder.decode("")
    /**  猜歌名玩法问题发送 */
    @JvmField
    val ACTION_SEND_GUESS_LAUNCH: String = StringDecoder.decode("")
    /**  送蜜蜂玩法结果发送 */
    @JvmField
    val ACTION_SEND_BEE_WIN: String = StringDecoder.decode("")
    @JvmField
    val ACTION_SYNC_PK: String = StringDecoder.decode("")
    /**  上报PK对战结果和经验值 */
    @JvmField
    val ACTION_STOP_PK: String = StringDecoder.decode("")

    //全局小时榜消息；
    /** 全局消息：小时榜发送 */
    @JvmField
    val ACTION_GLOBAL_HOUR_TOP: String = StringDecoder.decode("")

    /** 全局消息：送出礼物发送 */
    @JvmField
    val ACTION_GLOBAL_SEND_GIFT: String = StringDecoder.decode("")
    /** 全局消息：竞猜游戏获胜发送 */
    @JvmField
    val ACTION_GLOBAL_SEND_GUESS_WIN: String = StringDecoder.decode("")
    /** 全局消息-竞猜游戏发起发送 */
    @JvmField
    val ACTION_GLOBAL_SEND_GUESS_LAUNCH: String = StringDecoder.decode("")
    /** 全局消息-送蜜蜂获胜发送 */
    @JvmField
    val ACTION_GLOBAL_SEND_BEE_WIN: String = StringDecoder.decode("")
    /**  全局消息:运营通知 */
    @JvmField
    val ACTION_GLOBAL_SYSMSG: String = StringDecoder.decode("")
    /**  全局消息: 转盘活动 胜利时 */
    @JvmField
    val ACTION_GLOBAL_TURN_WIN: String = StringDecoder.decode("")
    /**  全局消息: 活动胜利时 */
    @JvmField
    val ACTION_GLOBAL_SEND_WIN: String = StringDecoder.decode("")

    @JvmField
    val ACTION_SEND_WINNING_MESSAGE: String = StringDecoder.decode("")

    /** 蜜蜂采蜜 -- 送出礼物 */
    @JvmField
    val ACTION_SEND_HONEY_COLLECT: String = StringDecoder.decode("")

    @JvmField
    val ACTION_ADMIN_ADD: String = StringDecoder.decode("")
    @JvmField
    val ACTION_ADMIN_DELETE: String = StringDecoder.decode("")

    @JvmField
    val ACTION_EDIT_LOVE_TEAM: String = StringDecoder.decode("")
    @JvmField
    val ACTION_CHAT_ROOM_SYSTEM_MSG: String = StringDecoder.decode("")
    @JvmField
    val ACTION_EMOJI: String = StringDecoder.decode("")
    @JvmField
    val ACTION_EMOJI_DIRECTOR: String = StringDecoder.decode("")
    @JvmField
    val ACTION_SEND_GLOBAL_DANMAKU: String = StringDecoder.decode("")
    @JvmField
    val ACTION_JOIN_LOVE_TEAM: String = StringDecoder.decode("")
    /**
     * 有人上麦
     */
    @JvmField
    val ACTION_UP_MIC: String = StringDecoder.decode("")

    /**
     * 有人下麦
     */
    @JvmField
    val ACTION_DOWN_MIC: String = StringDecoder.decode("")

    /**
     * 禁言
     */
    @JvmField
    val ACTION_USER_SILENCE: String = StringDecoder.decode("")

    @JvmField
    val ACTION_VIDEO_START_STREAMING: String = StringDecoder.decode("")

    @JvmField
    val ACTION_VIDEO_STOP_STREAMING: String = StringDecoder.decode("")

    /**
     * 解除禁言
     */
    @JvmField
    val ACTION_USER_SILENCE_CANCEL: String = StringDecoder.decode("")

    @JvmField
    val ACTION_GLOBAL_SEND_MESSAGE: String = StringDecoder.decode("")

    @JvmField
    val ACTION_MESSAGE_BLANK: String = StringDecoder.decode("")

    @JvmField
    val ACTION_SPEAK_AUDIO_INDICATE: String = StringDecoder.decode("")

    @JvmField
    val ACTION_BOON: String = StringDecoder.decode("")
    @JvmField
    val ACTION_CHAT: String = StringDecoder.decode("")
    @JvmField
    val ACTION_DIRECTOR_EFFECT: String = StringDecoder.decode("")
    @JvmField
    val ACTION_FINGER_GUESS_WIN: String = StringDecoder.decode("")
    @JvmField
    val ACTION_GAME_AWARD: String = StringDecoder.decode("")
    @JvmField
    val ACTION_GAME_AWARD_ALL: String = StringDecoder.decode("")
    @JvmField
    val ACTION_GIFT: String = StringDecoder.decode("")
    @JvmField
    val ACTION_GIFT_BOX_OPEN: String = StringDecoder.decode("")
    @JvmField
    val ACTION_PK_END: String = StringDecoder.decode("")
    @JvmField
    val ACTION_PK_MESSAGE: String = StringDecoder.decode("")
    @JvmField
    val ACTION_PK_START: String = StringDecoder.decode("")
    @JvmField
    val ACTION_PK_UPDATE: String = StringDecoder.decode("")
    @JvmField
    val ACTION_RED_PACK: String = StringDecoder.decode("")
    @JvmField
    val ACTION_REFRESH_RED_PACK: String = StringDecoder.decode("")
    @JvmField
    val ACTION_ROOM_BROADCAST: String = StringDecoder.decode("")
    @JvmField
    val ACTION_ROOM_KING: String = StringDecoder.decode("")
    @JvmField
    val ACTION_ROOM_MESSAGE: String = StringDecoder.decode("")
    @JvmField
    val ACTION_ROOM_NOTICE: String = StringDecoder.decode("")
    @JvmField
    val ACTION_ROOM_RELOAD: String = StringDecoder.decode("")
    @JvmField
    val ACTION_ROOM_TIP: String = StringDecoder.decode("")
    @JvmField
    val ACTION_SEAT_EFFECT: String = StringDecoder.decode("")
    @JvmField
    val ACTION_SEAT_TURN_WIN: String = StringDecoder.decode("")
    @JvmField
    val ACTION_USER_EVENT: String = StringDecoder.decode("")
    @JvmField
    val ACTION_USER_MESSAGE: String = StringDecoder.decode("")
    @JvmField
    val ACTION_USER_NOTICE: String = StringDecoder.decode("")
    @JvmField
    val ACTION_VIEW_REFRESH: String = StringDecoder.decode("")

    /** The watch-a-film room's action ids (MessageConstants.ActionIds). */
    object ActionIds {
        @JvmField
        val TEXT: String = StringDecoder.decode("")
        @JvmField
        val WELCOME: String = StringDecoder.decode("")
        @JvmField
        val FOLLOW: String = StringDecoder.decode("")
        @JvmField
        val GO_OUT: String = StringDecoder.decode("")
        @JvmField
        val LEVEL_UPGRADE: String = StringDecoder.decode("")
        @JvmField
        val SCREEN_NOTICE: String = StringDecoder.decode("")
        @JvmField
        val CLEAN_SCREEN: String = StringDecoder.decode("")
        @JvmField
        val BREAK_EGG: String = StringDecoder.decode("")
        @JvmField
        val HONEY_COLLECT: String = StringDecoder.decode("")
        @JvmField
        val TURN_PLATE: String = StringDecoder.decode("")
        @JvmField
        val SILENCE: String = StringDecoder.decode("")
        @JvmField
        val SILENCE_CANCEL: String = StringDecoder.decode("")
        @JvmField
        val MIC_UP: String = StringDecoder.decode("")
        @JvmField
        val MIC_DOWN: String = StringDecoder.decode("")
        @JvmField
        val MIC_LOCK: String = StringDecoder.decode("")
        @JvmField
        val MIC_UNLOCK: String = StringDecoder.decode("")
        @JvmField
        val ROLE_SET: String = StringDecoder.decode("")
        @JvmField
        val ROLE_RESET: String = StringDecoder.decode("")
        @JvmField
        val ROLE_REVOKE: String = StringDecoder.decode("")
        @JvmField
        val ROLE_UPDATE: String = StringDecoder.decode("")
    }
}
