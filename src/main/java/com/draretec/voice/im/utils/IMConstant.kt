/*
 * Holds the chat module's shared constants: message type codes, request codes, message attribute
 * keys, chat type codes, extra keys, and the notification text and ids.
 */
package com.draretec.voice.im.utils

object IMConstant {

    /**
     * 消息类型
     */
    const val MESSAGE_TYPE_ERROR = -1
    /**
     * Each send type is even and its receive type is the next odd number, for example text 0/1 and
     * voice 2/3; the error type -1 sits outside this pairing.
     */
    const val MESSAGE_TYPE_SEND_TXT = 0
    const val MESSAGE_TYPE_RECV_TXT = 1
    const val MESSAGE_TYPE_SEND_VOICE = 2
    const val MESSAGE_TYPE_RECV_VOICE = 3
    const val MESSAGE_TYPE_SEND_IMAGE = 4
    const val MESSAGE_TYPE_RECV_IMAGE = 5
    const val MESSAGE_TYPE_SEND_ORDER = 6
    const val MESSAGE_TYPE_RECV_ORDER = 7
    const val MESSAGE_TYPE_SEND_RED_PACKET: Int = 8
    const val MESSAGE_TYPE_RECV_RED_PACKET = 9


    /**
     * 请求码
     */
    //拍摄
    const val REQUEST_CODE_CAMERA = 0
    //选择图片
    const val REQUEST_CODE_ALBUM = 1
    //发送
    const val REQUEST_CODE_SEND = 2
    //预览
    const val REQUEST_CODE_PREVIEW = 3
    //拍摄
    const val REQUEST_CODE_BACK_TO_CAMERA = 4
    //选择图片
    const val REQUEST_CODE_BACK_TO_ALBUM = 5
    /**
     * Continues the request code numbering after 5.
     */
    const val REQUEST_CODE_BACK_TO_SEND_RED_PACKET = 6
    /**
     * 语聊消息扩展属性
     */
    const val MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call"
    const val MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call"
    /**
     * Unlike the Int message types above, this is a String key.
     */
    const val MESSAGE_TYPE_RECALL = "message_recall"
    const val MESSAGE_ATTR_IS_BIG_EXPRESSION = "em_is_big_expression"
    const val MESSAGE_ATTR_EXPRESSION_ID = "em_expression_id"
    const val MESSAGE_ATTR_AT_MSG = "em_at_list"
    /**
     * 单聊
     */
    const val CHATTYPE_SINGLE: Int = 1
    /**
     * 群聊
     */
    const val CHATTYPE_GROUP: Int = 2

    /**
     * Chat types count up from single chat 1 through group 2 to chat room 3.
     */
    const val CHATTYPE_CHATROOM: Int = 3

    /**
     * 传递的扩展字段
     */
    const val EXTRA_CHAT_TYPE = "chatType"
    /**
     * These keys name extras, and each must match on the writing and reading side.
     */
    const val EXTRA_EM_ID = "emId"
    const val EXTRA_SY_USER_BEAN = "syUserBean"
    const val EXTRA_SY_USER_INFO_JSON = "syUserInfo"
    const val EXTRA_SY_RED_Packet = "redPacket"
    const val EXTRA_SY_ORDER = "syOrder"
    /**
     * 消息通知
     */
    const val EXTRA_IM_NOTIFICATION_ID = "notificationId"
    /**
     * 消息通知文案
     */
    const val NOTIFER_MSG_ENG = "%s contacts sent %s messages"
    /**
     * Both templates take the contact count first and the message count second, so the two
     * languages share one argument order.
     */
    const val NOTIFER_MSG_CH = "%s个联系人发来%s条消息"
    //消息通知id
    const val NOTIFER_NOTIFY_ID = 342
    //消息渠道id
    const val NOTIFER_CHANNEL_ID = "draretec_notification"



}
