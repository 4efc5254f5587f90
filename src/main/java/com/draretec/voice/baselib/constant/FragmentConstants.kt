/*
 * Names the fragment tags for the four main screens and lists them in an array whose order gives
 * each tag its index.
 */
package com.draretec.voice.baselib.constant

object FragmentConstants {

    const val TAG_FRAGMENT_MATE = "MateFragment"

    const val TAG_FRAGMENT_CHATROOM = "ChatRoomFragment"

    const val TAG_FRAGMENT_MESSAGE = "MessageFragment"

    const val TAG_FRAGMENT_MINE = "MineFragment"

    val MAIN_FRAGMENT_TAG_ARRAY = arrayOf<String>(TAG_FRAGMENT_MATE,TAG_FRAGMENT_CHATROOM,TAG_FRAGMENT_MESSAGE,TAG_FRAGMENT_MINE)

}
