/*
 * Creates a fresh ChatRoomLoginReChargeFragment on each call, by constructor rather than by route,
 * and can be passed as a function value.
 */
package com.draretec.video.lib.ui.view

import com.draretec.voice.voice.lib.ui.fragment.ChatRoomLoginReChargeFragment

object ReChargeFragmentFactory : () -> ChatRoomLoginReChargeFragment {
    override fun invoke(): ChatRoomLoginReChargeFragment {
        return createReChargeFragment()
    }

    fun createReChargeFragment(): ChatRoomLoginReChargeFragment {
        return ChatRoomLoginReChargeFragment()
    }
}
