package com.draretec.voice.network.interceptor

import com.draretec.voice.baselib.util.NetworkUtils
import java.io.IOException
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 缓存拦截器
 */
class CacheInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        val cacheControl = request.cacheControl().toString()
        // While offline, a request with any cache directive is forced to read from the cache.
        if (!NetworkUtils.isNetworkConnected() && cacheControl.isNotEmpty()) {
            request = request.newBuilder()
                    .cacheControl(CacheControl.FORCE_CACHE)
                    .build()
        }
        // cacheControl still holds the original request value. For example, "max-age=60" online
        // gives "public, max-age=0" (revalidate each time), offline it keeps "max-age=60", and an
        // empty value or one containing no-store gives "no-store".
        val cacheHeaderValue = if (cacheControl.isNotEmpty() && !cacheControl.contains("no-store")) {
            if (NetworkUtils.isNetworkConnected()) {
                "public, max-age=0"
            } else cacheControl
        } else "no-store"

        return chain.proceed(request).newBuilder()
                .header("Cache-Control", cacheHeaderValue)
                .removeHeader("Pragma")
                .build()
    }
}
