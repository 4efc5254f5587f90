/*
 * Retrofit endpoints for the film catalogue and for a room's playing list. The catalogue calls
 * page through albums, and through an album's episodes by pid; the list calls read it, add to it
 * and set the current video. Every call is a GET with query parameters.
 */
package com.draretec.android.watch.lib.api

import com.draretec.android.watch.lib.bean.WatchAlbumListBean
import com.draretec.android.watch.lib.bean.WatchPlayingListBean
import com.draretec.android.watch.lib.bean.WatchVideoListBean
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Retrofit interface of the film catalogue and the rooms' playing lists.
 */
interface WatchApiService {

    @GET("/room/watch/albums")
    fun getAlbumList(@Query("pagenum") pageNum: Int): Observable<HttpResponse<WatchAlbumListBean>>

    @GET("/room/watch/episodes")
    fun getEpisodeList(@Query("pid") pid: Int, @Query("pagenum") pageNum: Int): Observable<HttpResponse<WatchVideoListBean>>

    @GET("/room/watch/playlist")
    fun getPlayingList(@Query("roomid") roomID: Int): Observable<HttpResponse<WatchPlayingListBean>>

    /**
     * The additions travel in a GET query, so vids is one comma-joined value rather than a
     * repeated parameter.
     */
    @GET("/room/watch/playlist/add")
    fun addPlayingList(@Query("roomid") roomID: Int, @Query("vids") videoString: String): Observable<HttpResponse<Nothing>>

    /**
     * Unlike the other calls, this one takes the room and video ids as strings.
     */
    @GET("/room/watch/play")
    fun startWatchPlay(@Query("rid") roomId: String, @Query("vid") vid: String): Observable<HttpResponse<Any>>
}
