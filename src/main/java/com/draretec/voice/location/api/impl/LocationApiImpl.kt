/*
 * Wraps LocationApiService through BaseApi; updateLocation passes both coordinate strings on
 * unchanged and returns an Observable that runs only when subscribed.
 */
package com.draretec.voice.location.api.impl

import com.draretec.voice.location.api.service.LocationApiService
import com.draretec.voice.network.base.BaseApi
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

object LocationApiImpl : BaseApi<LocationApiService>(apiService = LocationApiService::class.java) {

    fun updateLocation(lat: String, lng: String): Observable<HttpResponse<Any>> {
        return apiService.updateLocation(lat, lng)
    }
}
