/*
 * Exposes the video room's HTTP calls as a singleton. BaseApi builds its apiService from
 * VideoService, and getLive passes the room id straight through to it.
 */
package com.draretec.video.lib.api.impl

import com.draretec.video.lib.api.service.VideoService
import com.draretec.video.lib.bean.VideoLiveBean
import com.draretec.voice.network.base.BaseApi
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

/**
 * 视频房间: forwards to the VideoService proxy.
 */
object VideoApi : BaseApi<VideoService>(apiService = VideoService::class.java) {

    fun getLive(rid: String): Observable<HttpResponse<VideoLiveBean>> = apiService.getLive(rid)
}
