/*
 * Router-provided contract with one call taking a channel and URL.
 */
package com.draretec.voice.baselib.provider.route

import com.alibaba.android.arouter.facade.template.IProvider

interface LBZServcie : IProvider {
    fun loadGame(channel: String, url: String)
}
