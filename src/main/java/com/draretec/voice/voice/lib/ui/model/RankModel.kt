/*
 * Reads three gift boards for the rank screens: a room's fans, a room's streamers, and one
 * person's streamers. Each passes its range string through to GiftServiceImpl unchanged.
 */
package com.draretec.voice.voice.lib.ui.model

import com.draretec.voice.gift.lib.bean.TopUserBeanList
import com.draretec.voice.network.base.BaseHttpLoader
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.api.impl.GiftServiceImpl
import io.reactivex.Observable

/**
 * The gift boards; range is daily, weekly or total (RoomConstants.RANK_*).
 */
class RankModel {

    fun getRoomFansRank(roomId: String, range: String): Observable<HttpResponse<TopUserBeanList>> {
        return BaseHttpLoader.observeSync(GiftServiceImpl.getTopUser(roomId, range))
    }

    fun getRoomStreamerRank(roomId: String, range: String): Observable<HttpResponse<TopUserBeanList>> {
        return BaseHttpLoader.observeSync(GiftServiceImpl.getRoomTopStreamer(roomId, range))
    }

    /**
     * Only the person board takes a page number. The two room boards ask by room id and range
     * alone.
     */
    fun getPersonRank(userId: String, range: String, pageNum: Int): Observable<HttpResponse<TopUserBeanList>> {
        return BaseHttpLoader.observeSync(GiftServiceImpl.getPersonTopStreamer(userId, range, pageNum))
    }
}
