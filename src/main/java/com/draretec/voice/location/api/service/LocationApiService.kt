/*
 * Retrofit interface whose single GET sends latitude and longitude as the lat and lng query
 * parameters; its response data is typed as Any.
 */
package com.draretec.voice.location.api.service

import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface LocationApiService {
    /**
     * Stores the user's position, which the nearby list is measured from.
     */
    @GET("/ucenter/user/location")
    fun updateLocation(@Query("lat") lat: String, @Query("lng") lng: String): Observable<HttpResponse<Any>>
}
