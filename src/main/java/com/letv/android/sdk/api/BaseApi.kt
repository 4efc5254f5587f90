package com.letv.android.sdk.api

import com.letv.android.sdk.constant.SdkConfig
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * The film SDK's Retrofit holder: the service of kClass on its own client, against
 * SdkConfig's host, built on first use.
 */
open class BaseApi<T>(private val kClass: Class<T>) {

    private val service: T by lazy {
        Retrofit.Builder()
            .baseUrl(SdkConfig.getApiHost())
            .client(OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(kClass)
    }

    fun getService(): T = service
}
