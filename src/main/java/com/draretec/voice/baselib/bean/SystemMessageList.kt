package com.draretec.voice.baselib.bean

/**
 * The system messages, newest first.
 */
data class SystemMessageList(var list: List<SystemMessage>? = null) {

    data class SystemMessage(var create_time: String = "")
}
