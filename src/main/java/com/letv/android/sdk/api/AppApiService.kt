/*
 * Declares the Retrofit endpoints. Two take a full address on each call through @Url. The play
 * endpoint uses a fixed path with preset query values.
 */
package com.letv.android.sdk.api

import com.letv.android.sdk.model.ResponseBean as AlbumBean
import com.letv.android.sdk.model.Time
import com.letv.android.sdk.model.VideoBean
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * api 接口类
 */
interface AppApiService {
    @GET
    fun getLinkShell(@Url url: String): Call<VideoBean>

    /**
     * The preset query string is sent on every call, and vid, rate, uid and tm are appended after
     * it.
     */
    @GET("/play?tss=ios&version=1.0.0&pcode=010124023")
    fun getPlayUrl(@Query("vid") vid: String,
                   @Query("rate") rate: String,
                   @Query("uid") uid: String,
                   @Query("tm") tm: String
    ): Call<AlbumBean>

    @GET
    fun getTime(@Url url: String): Call<Time>

}
