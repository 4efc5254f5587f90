/*
 * Shared string keys for analytics: event names, parameter names, values for the "from" parameter
 * and page IDs. All are const vals, so their strings are copied into calling code at compile time,
 * and a changed value only reaches other modules when they are rebuilt.
 */
package com.draretec.voice.baselib.constant

/**
 * 事件常量类
 */
object StatsConstants {
    //钱包
    const val EVENT_WALLET_CHARGE_CLICK = "chargeBtnClick"
    /**
     * Success and failure are separate events, not one event with a result parameter.
     */
    const val EVENT_WALLET_CHARGE_SUCCESS = "chargeSuccess"
    const val EVENT_WALLET_CHARGE_FAILED = "chargeFailed"
    //房间 语音聊天室
    const val EVENT_ROOM_SEND_MSG = "roomMsgSend"
    /**
     * Voice room and video room use different event names for the same action.
     */
    const val EVENT_ROOM_SHARE_CLICK = "roomShareClick"
    //房间 视频房
    const val EVENT_VIDEO_ROOM_SHARE_CLICK = "videoRoomShareClick"
    //房间 语音聊天室
    const val EVENT_ROOM_SHARE_SUCCESS = "roomShareSuccess"
    //房间 视频房
    const val EVENT_VIDEO_ROOM_SHARE_SUCCESS = "videoRoomShareSuccess"
    //房间
    const val EVENT_ROOM_GIFT_CLICK = "roomGiftClick"
    //房间
    const val EVENT_ROOM_CHARGE_CLICK = "roomChargeClick"
    /**
     * Content moderation events for text and images, with no wallet or room prefix in the key.
     */
    const val EVENT_TEXT_PORN = "textPorn"
    const val EVENT_IMAGE_PORN = "imagePorn"
    /**
     * Note that the failure key is "sofaFailed", while the success key is "sofaSuccess".
     */
    const val EVENT_BUY_SOFA_SUCCESS = "sofaSuccess"
    const val EVENT_BUY_SOFA_FAIL = "sofaFailed"


    //参数
    const val PARAM_ROOM_ID = "roomID"
    /**
     * Parameter keys attached to an event, such as the user, gift or price involved.
     */
    const val PARAM_USER_ID = "userID"
    const val PARAM_GIFT_ID = "giftID"
    const val PARAM_PAY_TYPE = "payType"
    const val PARAM_CHARGE_ID = "chargeID"
    const val PARAM_CHARGE_COUNT = "chargeCount"
    const val PARAM_OP_USER_ID = "opUserID"
    const val PARAM_POSITION = "position"
    const val PARAM_FROM = "from"
    const val PARAM_MSG_TYPE = "msgType"
    const val PARAM_GIFT_CATEGORY = "giftCategory"
    const val PARAM_ROLE = "role"
    const val PARAM_NAME = "name"
    const val PARAM_TYPE = "type"
    const val PARAM_URL = "url"
    const val PARAM_KEYWORD = "keyword"
    const val PARAM_PRICE = "price"
    const val PARAM_ERROR = "error"

    //param from values
    const val FROM_PARAMS_PERSON = "person"
    /**
     * Values for PARAM_FROM that identify where an action started.
     */
    const val FROM_PARAMS_VOICEROOM = "voiceroom"
    const val FROM_PARAMS_IM = "im"

    //页面ID
    const val PAGE_IM_CHAT_ACTIVITY = "sy_p_im_chat"
    /**
     * Page IDs share one prefix, followed by a module name and a page name.
     */
    const val PAGE_IM_CHAT_CONTACT = "sy_p_im_contact"
    const val PAGE_IM_CHAT_LIST = "sy_p_im_list"
    const val PAGE_WALLET_RECHARGE = "sy_p_wallet_recharge"
    const val PAGE_WALLET_DETAILED = "sy_p_wallet_detailed"
}
