/*
 * Resolves the closed-room fragment through its ARouter path and casts it to
 * SyVideoRoomClosedFragment; the cast throws if the route returns null or another type.
 */
package com.draretec.video.lib.ui.view

import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.video.lib.ui.fragment.SyVideoRoomClosedFragment

object ClosedFragmentFactory : () -> SyVideoRoomClosedFragment {
    override fun invoke(): SyVideoRoomClosedFragment {
        return createClosedFragment()
    }

    fun createClosedFragment(): SyVideoRoomClosedFragment {
        return ARouter.getInstance()
                .build("/video/SyVideoRoomClosedFragment")
                .navigation() as SyVideoRoomClosedFragment
    }
}
