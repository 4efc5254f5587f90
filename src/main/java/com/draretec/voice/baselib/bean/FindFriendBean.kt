package com.draretec.voice.baselib.bean

/**
 * A voice card of the find-friend page.
 */
class FindFriendBean
