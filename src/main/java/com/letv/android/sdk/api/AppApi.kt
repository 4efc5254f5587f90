/*
 * Exposes the Retrofit service through a singleton whose methods each return an unexecuted Call.
 * getPlayUrl adds the current time, getTime takes its address from SdkConfig, and the last three
 * methods forward to the first three.
 */
package com.letv.android.sdk.api

import com.letv.android.sdk.model.ResponseBean as AlbumBean
import com.letv.android.sdk.model.Time
import com.letv.android.sdk.model.VideoBean
import com.letv.android.sdk.constant.SdkConfig
import retrofit2.Call

/**
 * api 入口单例类
 */
object AppApi : BaseApi<AppApiService>(kClass = AppApiService::class.java) {

    /**
     * tm is the Unix time in whole seconds, e.g. 1700000000123 ms becomes "1700000000".
     */
    fun getPlayUrl(
            vid: String,
            rate: String,
            uid: String
    ): Call<AlbumBean> = getService().getPlayUrl(vid, rate, uid, (System.currentTimeMillis() / 1000).toString())

    fun getLinkShell(url: String): Call<VideoBean> = getService().getLinkShell(url)

    fun getTime(): Call<Time> = getService().getTime(SdkConfig.getTimeUrl())

    // The player's names for the three calls above.
    fun getVideoInfo(vid: String, rate: String, uid: String): Call<AlbumBean> = getPlayUrl(vid, rate, uid)

    fun getDdUrl(url: String): Call<VideoBean> = getLinkShell(url)

    fun getServerTime(): Call<Time> = getTime()
}
