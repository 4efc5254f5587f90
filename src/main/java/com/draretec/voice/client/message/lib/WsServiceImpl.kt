/*
 * Offers ClientMessageCenter's disconnect to other modules as the WsService registered under the
 * route WS_LOGIN_CHANGE; it holds no state of its own.
 */
package com.draretec.voice.client.message.lib

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.draretec.voice.baselib.constant.ARouterConstants
import com.draretec.voice.baselib.provider.route.WsService

@Route(path = ARouterConstants.WS_LOGIN_CHANGE)
class WsServiceImpl : WsService {

    override fun init(context: Context?) {
    }

    override fun disconnect() = ClientMessageCenter.disconnect()
}
