package com.draretec.voice.baselib.provider.route

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * The floating ball of the room the user is in, shown over the other screens.
 */
interface FloatWindowService : IProvider {
    fun onActivityResume()
    fun onActivityPause()
}
