/*
 * Subclasses fill params and headers in the two prepare methods, and intercept copies them onto
 * each outgoing request before passing it on.
 */
package com.draretec.voice.network.interceptor

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the parameters and headers its subclass prepares to every request; the parameters go in
 * the query string, whatever the method.
 */
abstract class RequestInterceptor : Interceptor {

    protected val params: MutableMap<String, String> = HashMap()
    protected val headers: MutableMap<String, String> = HashMap()

    abstract fun prepareCommonParams()

    abstract fun prepareHeaders()

    override fun intercept(chain: Interceptor.Chain): Response {
        // one request at a time fills the shared maps, or calls made at once lose their parameters
        val request = synchronized(this) {
            // Cleared first, so a value set for one request and not set again does not leak into
            // the next.
            params.clear()
            headers.clear()
            prepareCommonParams()
            prepareHeaders()
            val url = chain.request().url().newBuilder()
            // setQueryParameter replaces a key the call already has; ?a=1 becomes ?a=2 when params
            // holds a=2.
            params.forEach { (key, value) -> url.setQueryParameter(key, value) }
            val builder = chain.request().newBuilder().url(url.build())
            headers.forEach { (key, value) -> builder.header(key, value) }
            builder.build()
        }
        // proceed runs outside the lock, so a slow response does not hold up other requests.
        return chain.proceed(request)
    }
}
