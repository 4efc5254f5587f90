/*
 * ARouter provider interface whose only call closes the logged-in user's socket.
 */
package com.draretec.voice.baselib.provider.route

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * The socket connection of a logged-in user, at "/ws/login".
 */
interface WsService : IProvider {

    fun disconnect()
}
