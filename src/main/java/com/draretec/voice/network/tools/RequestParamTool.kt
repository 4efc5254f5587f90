/*
 * Adds a token parameter to outgoing OkHttp requests, reading it from AppConfig into a shared map
 * on every call. GET requests get it in the query string, POST requests with a form body get it
 * appended to the form, and every other request goes on unchanged.
 */
package com.draretec.voice.network.tools

import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.Response

class RequestParamTool : Interceptor {
    private val paramsMap = HashMap<String, String>()

    private fun refreshRequestParam() {
        this.paramsMap["token"] = com.draretec.voice.baselib.config.AppConfig.AnalyticsConfig.getToken()
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        refreshRequestParam()
        val request = chain.request()
        val builder = request.newBuilder()
        // After refreshRequestParam the map always holds the token key, so the size checks pass
        // and only the method picks the branch.
        if (this.paramsMap.size <= 0 || request.method() != "GET") {
            if (this.paramsMap.size > 0 && request.method() == "POST") {
                val bodyBuilder = FormBody.Builder()
                // Only form bodies get the parameters, after their own fields; any other POST body
                // is sent as it is.
                if (request.body() is FormBody && this.paramsMap.size > 0) {
                    val form = request.body() as FormBody
                    for (i in 0 until form.size()) {
                        bodyBuilder.addEncoded(form.encodedName(i), form.encodedValue(i))
                    }
                    for (entry in this.paramsMap.entries) {
                        // add encodes the value, whereas the copied fields are already encoded and
                        // so go through addEncoded.
                        bodyBuilder.add(entry.key, entry.value)
                    }
                }
                // For a non-form POST, bodyBuilder is left unused and the original body is sent.
                val response = chain.proceed(builder.method(request.method(), if (request.body() is FormBody) bodyBuilder.build() else request.body()).build())
                return response
            }
        } else {
            val urlBuilder = request.url().newBuilder()
            if (this.paramsMap.size > 0) {
                for (entry in this.paramsMap.entries) {
                    // A token query parameter already on the URL is kept, and a second one is
                    // appended.
                    urlBuilder.addQueryParameter(entry.key, entry.value)
                }
            }
            val response = chain.proceed(builder.url(urlBuilder.build()).build())
            return response
        }
        // Reached by methods other than GET and POST, such as PUT or DELETE.
        val response = chain.proceed(builder.method(request.method(), request.body()).build())
        return response
    }
}
