/*
 * Supplier object for the watch room chat fragment; every invoke builds a new
 * WatchRoomChatFragment instance.
 */
package com.draretec.android.watch.lib.view

object ChatFragmentFactory : () -> WatchRoomChatFragment {
    override fun invoke(): WatchRoomChatFragment {
        return createFragment()
    }

    fun createFragment(): WatchRoomChatFragment {
        return WatchRoomChatFragment()
    }
}
