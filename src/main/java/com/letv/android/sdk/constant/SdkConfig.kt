/*
 * A host set here that is null or empty falls back to the app's base URL.
 */
package com.letv.android.sdk.constant

import com.draretec.voice.baselib.config.AppConfig

/**
 * Where the film SDK's server is: the app's API host unless one is set for the SDK.
 */
object SdkConfig {

    private var apiHost: String? = null

    fun setApiHost(host: String?) {
        apiHost = host
    }

    fun getApiHost(): String = apiHost.takeUnless { it.isNullOrEmpty() } ?: AppConfig.AnalyticsConfig.getBaseUrl()

    /**
     * Trailing slashes are trimmed so that the path joins the host with exactly one slash.
     */
    fun getTimeUrl(): String = getApiHost().trimEnd('/') + "/time"
}
