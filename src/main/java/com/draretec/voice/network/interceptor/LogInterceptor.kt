/*
 * Logs each request's URL, method, headers and parameters before sending it, then the response's
 * headers, status and body after it returns. Request and response logs go through LogUtils.info
 * under separate tags. The response is returned as received, because the body is logged from a
 * clone of its buffer.
 */
package com.draretec.voice.network.interceptor

import android.util.Log
import com.draretec.voice.baselib.util.LogUtils
import java.io.IOException
import java.nio.charset.Charset
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okio.Buffer

/**
 * 请求日志拦截器
 */
open class LogInterceptor : Interceptor {
    companion object {
        private val REQUESTLOG = "okhttp_request"
        private val RESPONSELOG = "okhttp_response"
    }
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response? {
        //这个chain里面包含了request和response，所以你要什么都可以从这里拿
        val request = chain.request()
        //请求头日志
        val headersBuilder = StringBuilder()
        if (request.headers() != null) {
            headersBuilder.append("\n* {\n")
            try {
                val headers = request.headers().toMultimap()
                for ((key, value) in headers) {
                    headersBuilder.append("* \t$key=$value\n")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.e(REQUESTLOG, e.message)
            }

            headersBuilder.append("* }")
        }
        //请求参数日志
        val paramsBuilder = StringBuilder()
        //GET参数日志
        if (request.method() == "GET" && request.body() != null && request.body() is FormBody) {
            paramsBuilder.append("\n* {\n")
            val requestBody = request.body() as FormBody?
            try {
                val size = requestBody!!.size()
                for (i in 0 until size) {
                    paramsBuilder.append("* \t" + requestBody.name(i) + "=" + requestBody.value(i) + "\n")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.e(REQUESTLOG, e.message)
            }

            paramsBuilder.append("* }")
        }
        //Post参数日志
        if (request.method() == "POST") {
            paramsBuilder.append("\n* {\n")
            paramsBuilder.append(bodyToString(request))
            paramsBuilder.append("* }")
        }
        val logInfo = (("\n******************************************************************************"
                + "\n* $ ↑↑ Request ↑↑ $" + "\t-t:" + System.currentTimeMillis()
                + "\n* URL:" + request.url().toString()
                + "\n* Method:" + request.method().toString()
                + "\n* Headers:" + headersBuilder.toString()
                + "\n* Params:" + paramsBuilder.toString()
                + "\n******************************************************************************"))
        //打印请求参数的日志
        LogUtils.info(*arrayOf<Any>(REQUESTLOG, logInfo))
        //发送请求，获取响应
        val response = chain.proceed(request)
        val responseBodyStringBuilder = StringBuilder()
        responseBodyStringBuilder.append("\n")
        //响应头日志
        if (request.headers() != null) {
            responseBodyStringBuilder.append("* {\n")
            try {
                val headers = response.headers().toMultimap()
                for ((key, value) in headers) {
                    responseBodyStringBuilder.append("* \t$key=$value\n")
                }
            } catch (e: Exception) {
                Log.e(RESPONSELOG, e.message)
            }

            responseBodyStringBuilder.append("* }")
        }
        //获取响应结果
        val responseBody = response.body()
        // request(Long.MAX_VALUE) buffers the whole body in memory; a null body throws here.
        val source = responseBody!!.source()
        source.request(java.lang.Long.MAX_VALUE)
        val buffer = source.buffer()
        //获取内容字符串结果
        var charset = Charset.defaultCharset()
        val contentType = responseBody.contentType()
        if (contentType != null) {
            // The charset comes from the Content-Type when it names one, otherwise the platform
            // default is used.
            charset = contentType.charset(Charset.defaultCharset())
        }
        // Reading a clone leaves the original buffer unread, so the caller can still consume the
        // body.
        val responseBodyString = buffer.clone().readString(charset!!)
        val logInfo1 = (("\n******************************************************************************"
                + "\n* $ ↓↓ Response ↓↓ $" + "\t-t:" + System.currentTimeMillis()
                + "\n* URL:" + response.request().url().toString()
                + "\n* Method:" + response.request().method()
                + "\n* Headers:" + responseBodyStringBuilder.toString()
                + "\n*-----------------------------------------------------------------------------"
                + "\n* isSuccessful:" + response.isSuccessful
                + "\n* Code:" + response.code()
                + "\n* Message:" + response.message()
                + "\n* responseString:" + responseBodyString
                + "\n******************************************************************************"))
        //打印响应结果
        LogUtils.info(*arrayOf<Any>(RESPONSELOG, logInfo1))
        return response
    }

    /**
     * Writes the body into an in-memory Buffer and decodes it as UTF-8 whatever the content type;
     * any exception, including a missing body, yields the text "IOException!".
     */
    private fun bodyToString(request: Request): String {
        return try {
            val copy = request.newBuilder().build()
            val buffer = Buffer()
            copy.body()!!.writeTo(buffer)
            buffer.readUtf8()
        } catch (e: Exception) {
            "IOException!"
        }

    }
}
