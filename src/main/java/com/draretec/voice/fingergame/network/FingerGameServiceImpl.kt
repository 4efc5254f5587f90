/*
 * Singleton that forwards each finger-game call to the FingerGameService obtained from BaseApi's
 * getApiService and returns its Observable untouched. Modals wrap these Observables before
 * presenters subscribe. The two list calls default to page 1 with 20 items per page, so callers
 * may omit paging.
 */
package com.draretec.voice.fingergame.network

import com.draretec.voice.fingergame.bean.FingerGameListBean
import com.draretec.voice.fingergame.bean.FingerGamePrizeListBean
import com.draretec.voice.fingergame.bean.FingerGameRecordListBean
import com.draretec.voice.fingergame.bean.FingerGameResultBean
import com.draretec.voice.network.base.BaseApi
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

/**
 * The interface class handed to BaseApi here decides which service getApiService() returns.
 */
object FingerGameServiceImpl : BaseApi<FingerGameService>(apiService = FingerGameService::class.java) {
    /**
     * 获取猜拳游戏列表
     */
    fun getFingerGameList(pagenum: Int = 1, pagesize: Int = 20): Observable<HttpResponse<FingerGameListBean>> {
        return getApiService().getFingerGameList(pagenum, pagesize)
    }

    /**
     * 创建猜拳游戏
     */
    fun createFingerGame(finger_id: String, gift_id: String, room_id: Int): Observable<HttpResponse<Nothing>> {
        // Yields HttpResponse<Nothing>, so only the success or failure of creation comes back.
        return getApiService().createFingerGame(finger_id, gift_id, room_id)
    }

    /**
     * 获取奖品列表
     */
    fun getPrizeList(): Observable<HttpResponse<FingerGamePrizeListBean>> {
        return getApiService().getPrizeList()
    }

    /**
     * 接受猜拳游戏
     */
    fun acceptFingerGame(finger_id: String, game_id: String, room_id: Int): Observable<HttpResponse<FingerGameResultBean>> {
        return getApiService().acceptFingerGame(finger_id, game_id, room_id)
    }

    /**
     * 获取猜拳战绩列表
     */
    fun getFingerGameRecordList(pagenum: Int = 1, pagesize: Int = 20): Observable<HttpResponse<FingerGameRecordListBean>> {
        // Uses the same paging defaults as getFingerGameList and passes both values on unchanged,
        // with no range check.
        return getApiService().getFingerGameRecordList(pagenum, pagesize)
    }
}
