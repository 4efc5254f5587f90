package com.draretec.voice.baselib.bean

/**
 * The system messages, newest first.
 */
data class SystemMessageList(var list: List<SystemMessage>? = null) {

    /**
     * A notice; url, when given, is the page it opens.
     */
    data class SystemMessage(
        var create_time: String = "",
        var title: String = "",
        var content: String = "",
        var url: String = ""
    )
}
