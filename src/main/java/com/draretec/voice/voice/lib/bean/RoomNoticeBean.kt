package com.draretec.voice.voice.lib.bean

import com.draretec.voice.message.center.lib.bean.MessageBean

/**
 * A notice of the rooms home's notice bar: the message and its kind (0 square, 1 hour top,
 * 2-8 floating notices, others danmaku).
 */
class RoomNoticeBean(val messageBean: MessageBean, val noticeType: Int)
