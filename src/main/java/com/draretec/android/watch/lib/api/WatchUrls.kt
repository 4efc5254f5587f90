/*
 * Thin facade over the WatchApiService that BaseApi builds for this interface. Each method passes
 * its arguments straight through and returns the Observable without subscribing or switching
 * threads. Callers such as WatchRoomModel and CreateFilmRoomBottomSheetFragment handle that.
 */
package com.draretec.android.watch.lib.api

import com.draretec.android.watch.lib.bean.WatchAlbumListBean
import com.draretec.android.watch.lib.bean.WatchPlayingListBean
import com.draretec.android.watch.lib.bean.WatchVideoListBean
import com.draretec.voice.network.base.BaseApi
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

/**
 * 观影: the film catalogue, episodes and a room's playing list; every call returns the
 * WatchApiService Observable unsubscribed.
 */
object WatchUrls : BaseApi<WatchApiService>(apiService = WatchApiService::class.java) {

    /**
     * pageNum is sent as pagenum; the total_page of WatchAlbumListBean tells callers when to stop
     * paging.
     */
    fun getAlbumList(pageNum: Int): Observable<HttpResponse<WatchAlbumListBean>> = apiService.getAlbumList(pageNum)

    /**
     * pid is the album's pid from WatchAlbumBean.
     */
    fun getEpisodeList(pid: Int, pageNum: Int): Observable<HttpResponse<WatchVideoListBean>> = apiService.getEpisodeList(pid, pageNum)

    fun getPlayingList(roomID: Int): Observable<HttpResponse<WatchPlayingListBean>> = apiService.getPlayingList(roomID)

    // vids are joined with commas, e.g. "3,7,9".
    fun addPlayingList(roomID: Int, videoString: String): Observable<HttpResponse<Nothing>> = apiService.addPlayingList(roomID, videoString)

    // Tells the backend which video the room plays now.
    fun startWatchPlay(roomId: String, vid: String): Observable<HttpResponse<Any>> = apiService.startWatchPlay(roomId, vid)
}
