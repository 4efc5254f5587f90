package com.draretec.voice.client.bean

/**
 * The launch ad: jump_type 1 opens jump_link as a web page, 2 joins the room whose id it is.
 */
class LaunchViewBean(
    var image: String = "",
    var jump_type: Int = 0,
    var jump_link: String? = null
)
