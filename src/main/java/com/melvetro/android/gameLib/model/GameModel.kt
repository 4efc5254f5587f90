/*
 * Wraps each GameApi Observable in BaseHttpLoader.observeSync and returns it unsubscribed, so
 * callers such as the prize dialog subscribe to get the answer. getCoinCount alone passes false as
 * observeSync's second argument.
 */
package com.melvetro.android.gameLib.model

import com.draretec.voice.baselib.bean.GiftListResult
import com.draretec.voice.gift.lib.bean.CoinResult
import com.draretec.voice.network.base.BaseHttpLoader
import com.draretec.voice.network.result.HttpResponse
import com.melvetro.android.gameLib.api.GameApi
import io.reactivex.Observable

/**
 * The honey-pot game's requests; answers come on the main thread.
 */
class GameModel {

    /**
     * bucketid is the id of the pot's gift, num the flowers (1, 10 or 30), channel the room.
     */
    fun getHoneyGiftList(bucketid: String, num: String, channel: String): Observable<HttpResponse<GiftListResult>> {
        // All three arguments go out as strings, so num is sent as text such as 10.
        return BaseHttpLoader.observeSync(GameApi.getHoneyGiftList(bucketid, num, channel))
    }

    fun getHoneyPrizeList(channel: String): Observable<HttpResponse<GiftListResult>> {
        return BaseHttpLoader.observeSync(GameApi.getHoneyPrizeList(channel))
    }

    fun getCoinCount(): Observable<HttpResponse<CoinResult>> {
        return BaseHttpLoader.observeSync(GameApi.getCoinCount(), false)
    }
}
