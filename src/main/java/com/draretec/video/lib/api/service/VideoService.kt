/*
 * Retrofit declaration of the live-state request: GET /room/video/live with rid as a query
 * parameter, delivered as an RxJava Observable.
 */
package com.draretec.video.lib.api.service

import com.draretec.video.lib.bean.VideoLiveBean
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface VideoService {

    //视频房间的直播状态
    @GET("/room/video/live")
    fun getLive(@Query("rid") rid: String): Observable<HttpResponse<VideoLiveBean>>
}
