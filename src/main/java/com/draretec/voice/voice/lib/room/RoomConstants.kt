package com.draretec.voice.voice.lib.room

/**
 * @desc 房间相关的常量
 */
object RoomConstants {
    /**
     * These keys are plain val, not const val, so they cannot be used in annotations or
     * when-branch constants requiring compile-time values, and each access goes through a getter.
     */
    val ROOM_KEY_ROOM_ID = "room_id"
    val ROOM_KEY_ROOM_TYPE = "room_type"
    val ROOM_KEY_ROOM_ROLE = "room_role"
    val ROOM_KEY_ROOM_PASSWORD = "room_password"
    val ROOM_KEY_ROOM_FROM = "room_from"
    val ROOM_KEY_ROOM_BG = "room_bg"
    val ROOM_KEY_ROOM_BG_URL = "room_bg_url"

    /**
     * Info codes 1 to 7 are distinct from 10 to 13; a new code must not reuse any existing number.
     */
    val ROOM_INFO_ADMIN = 1
    val ROOM_INFO_BAN = 2
    val ROOM_INFO_COVER = 3
    val ROOM_INFO_EDIT_CODE = 4
    val ROOM_INFO_MANAGE_CODE = 5
    val ROOM_INFO_NAME = 6
    val ROOM_INFO_NOTICE = 7
    //登录需要输入密码
    const val ACTION_KEY_NEED_PASSWORD = "needPassword"
    //老版登录需要用户名
    const val ACTION_KEY_NAME = "username"
    //老版登录
    const val ACTION_KEY_OLDLOGIN = "oldLogin"
    //数据
    const val ACTION_KEY_DATA = "data"

    //房间信息key
    val ROOM_KEY_INTENT_BEAN = "roomIntentBean"
    //房间修改类型key
    val ROOM_KEY_EDIT_TYPE = "roomEditType"
    //房间修改值
    val ROOM_KEY_EDIT_VALUE = "roomEditValue"
    //房间管理类型
    val ROOM_KEY_MANAGE_TYPE = "roomManageType"
    //房间Token
    val ROOM_KEY_VOICE_TOKEN = "xlToken"

    /**
     * Numbering resumes at 10, leaving 8 and 9 unassigned.
     */
    val ROOM_INFO_PASSWORD = 10
    val ROOM_INFO_PROHIBIT = 11
    val ROOM_INFO_ROOM_BG = 12
    val ROOM_INFO_WELCOME = 13
    //日榜，周榜，总榜
    const val RANK_DAILY = "daily"
    /**
     * RANK_TITEL indexes 0, 1, 2 in the same order: daily, weekly, total.
     */
    const val RANK_WEEKLY = "weekly"
    const val RANK_TOTAL = "total"
    //榜单标题
    val RANK_TITEL = mapOf(
        0 to "日榜", 1 to "周榜", 2 to "总榜"
    )
    //榜单类型
    const val RANK_LIST_TYPE = "rank_list_type"
    //主播榜单列表类型
    const val FANS_ANCHOR_TYPE = "fans_anchor_type"
    //进入榜单的来源
    const val RANK_FROM = "go_rank_from"
    /**
     * Values passed under RANK_FROM.
     */
    const val GO_RANK_FROM_PERSON = 1
    const val GO_RANK_FROM_ROOM = 2
    //房间首充cid
    const val ROOM_FIRST_RECHARGE_CID = "first_recharge_cid"
    //积分兑换item type
    const val CHIPS_EXCHANGE_TYPE_GIFT = 1
    /**
     * Values passed under CHIPS_EXCHANGE_TYPE.
     */
    const val CHIPS_EXCHANGE_TYPE_DECORATION = 2
    const val CHIPS_EXCHANGE_TYPE = "chips_exchange_type"

    /**
     * The extras a room is opened with. roomChannelId is the key the room screens read the room id
     * under; getRoomId() and getRoomRole() are the keys the room info screen reads.
     */
    object RoomIntentKeys {
        const val roomId = "room_id"
        const val roomPassword = "room_password"
        const val roomFrom = "room_from"
        const val roomChannelId = "data"
        const val roomNickname = "username"
        const val roomTitle = "room_title"
        const val roomType = "room_type"
        const val roomRole = "room_role"

        fun getRoomId(): String = roomId

        fun getRoomRole(): String = roomRole
    }
}
