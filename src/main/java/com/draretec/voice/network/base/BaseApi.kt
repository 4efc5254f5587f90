/*
 * Each subclass gets one Retrofit proxy of its interface. The first read of apiService builds it
 * with Gson parsing and RxJava 2 Observables, and later reads reuse it. All proxies share the
 * companion's single client, so every call passes the common-request interceptor, then the log
 * interceptor, with 15-second connect and read limits.
 */
package com.draretec.voice.network.base

import com.draretec.voice.baselib.config.AppConfig
import com.draretec.voice.network.interceptor.CommonRequestInterceptor
import com.draretec.voice.network.interceptor.LogInterceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Holds the Retrofit proxy of one service interface, built on first use on the app's one OkHttp
 * client, against the API host (AppConfig.AnalyticsConfig.getBaseUrl() unless a base URL is
 * given).
 */
abstract class BaseApi<T>(private val baseUrl: String? = null, apiService: Class<T>) {

    companion object {
        val client: OkHttpClient by lazy {
            OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(CommonRequestInterceptor())
                .addInterceptor(LogInterceptor())
                .build()
        }
    }

    /**
     * The form some Api objects are built with, named clazz.
     */
    constructor(clazz: Class<T>) : this(null, clazz)

    private val clazz = apiService

    /**
     * Renamed on the JVM so it does not clash with the explicit getApiService() below, which Java
     * callers use.
     */
    @get:JvmName("apiServiceValue")
    val apiService: T by lazy {
        Retrofit.Builder()
            .baseUrl(baseUrl.takeUnless { it.isNullOrEmpty() } ?: AppConfig.AnalyticsConfig.getBaseUrl())
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(clazz)
    }

    fun getApiService(): T = apiService

    fun getService(): T = apiService
}
