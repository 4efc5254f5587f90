/*
 * Fills the params and headers maps inherited from RequestInterceptor with the app code, version,
 * access token, an optional device id and a User-Agent. The token is read on every call, so a
 * token cleared or replaced later applies to the requests that follow.
 */
package com.draretec.voice.network.interceptor

import com.draretec.voice.baselib.config.AppConfig
import com.draretec.voice.baselib.provider.SpManager

class CommonRequestInterceptor : RequestInterceptor() {

    private var mDid: String? = null

    override fun prepareCommonParams() {
        params["pcode"] = AppConfig.AnalyticsConfig.getPcode()
        params["version"] = AppConfig.AnalyticsConfig.getVersion()
        params["accesstoken"] = SpManager.getAccessToken()
        // The device id is read once and cached in mDid; a null result is retried on the next
        // call, and an empty one is never sent.
        if (mDid == null) {
            mDid = SpManager.getThirdDeviceInfo()
        }
        mDid?.let {
            if (it.isNotEmpty()) {
                params["did"] = it
            }
        }
    }

    override fun prepareHeaders() {
        headers["User-Agent"] = AppConfig.AnalyticsConfig.getUserAgent()
    }
}
