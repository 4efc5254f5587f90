/*
 * Opens a game url in SyWebActivity and passes the room as base_web_room_id, which SyWebJsFragment
 * exposes through getRoomId. No title is passed, so the page's own title shows.
 */
package com.draretec.voice.jsbridge

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.draretec.voice.baselib.ServiceRouter
import com.draretec.voice.baselib.provider.route.LBZServcie

/**
 * H5 游戏：在网页里打开游戏地址，channel 为所在房间，游戏通过 getCurrentRoomAsync 取得
 */
@Route(path = "/game/load")
class LBZServiceImpl : LBZServcie {

    override fun init(context: Context?) {
    }

    override fun loadGame(channel: String, url: String) {
        ServiceRouter.build("/base/SyWebActivity")
                ?.withString("base_web_url", url)
                ?.withString("base_web_room_id", channel)
                ?.navigation()
    }
}
