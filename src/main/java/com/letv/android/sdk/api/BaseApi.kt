/*
 * getService builds a Retrofit service for kClass with Gson conversion, on one shared OkHttp
 * client with 15 s timeouts, and caches it together with the host it used. Each call compares that
 * host with SdkConfig's current one and rebuilds on a change. Synchronization keeps two threads
 * from building at once.
 */
package com.letv.android.sdk.api

import com.letv.android.sdk.constant.SdkConfig
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * The film SDK's Retrofit holder: the service of kClass on its own client, against SdkConfig's
 * host; built again when the host setting changes.
 */
open class BaseApi<T>(private val kClass: Class<T>) {

    private val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .build()

    private var host: String? = null
    private var service: T? = null

    @Synchronized
    fun getService(): T {
        val now = SdkConfig.getApiHost()
        if (service == null || host != now) {
            service = Retrofit.Builder()
                .baseUrl(now)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(kClass)
            host = now
        }
        return service!!
    }
}
