/*
 * Singleton exposing the startup-screen request, built on BaseApi with the analytics base URL and
 * the AppService interface.
 */
package com.draretec.voice.client.api.impl

import com.draretec.voice.baselib.config.AppConfig
import com.draretec.voice.client.api.service.AppService
import com.draretec.voice.client.bean.LaunchViewBean
import com.draretec.voice.network.base.BaseApi
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

object AppApiServiceImpl : BaseApi<AppService>(AppConfig.AnalyticsConfig.getBaseUrl(), AppService::class.java) {
    fun getLaunchView(): Observable<HttpResponse<LaunchViewBean>> {
        // No argument is passed, so the platform query parameter takes its default.
        return this.apiService.getLaunchView()
    }
}
