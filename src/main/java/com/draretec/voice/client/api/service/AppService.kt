/*
 * Retrofit interface for the startup-image endpoint.
 */
package com.draretec.voice.client.api.service

import com.draretec.voice.client.bean.LaunchViewBean
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface AppService {
    /**
     * 获取启动页图
     */
    @GET("/app/startup")
    fun getLaunchView(@Query("platform") platform: String = "01"): Observable<HttpResponse<LaunchViewBean>>
}
