/*
 * msg defaults to content, so MsgBean(content = "hi") has msg "hi".
 */
package com.draretec.voice.message.center.lib.bean

/**
 * The text of a room message; some callers name it content.
 */
class MsgBean(var time: Long = 0L, content: String = "", var msg: String = content) {
    var type: Int = 0
}
