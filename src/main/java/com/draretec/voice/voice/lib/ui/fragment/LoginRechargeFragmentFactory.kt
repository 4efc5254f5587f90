/*
 * Creates a new ChatRoomLoginReChargeFragment directly, with no router lookup or arguments.
 */
package com.draretec.voice.voice.lib.ui.fragment

object LoginRechargeFragmentFactory {
    fun create() = ChatRoomLoginReChargeFragment()
}
