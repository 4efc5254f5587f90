/*
 * Reports whether the device has a connected active network; every other check here returns
 * isConnected.
 */
package com.draretec.voice.baselib.util

import android.content.Context
import android.net.ConnectivityManager
import com.draretec.voice.baselib.BaseApplication

object NetworkUtils {

    fun isConnected(): Boolean {
        val cm = BaseApplication.INSTANCE.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network activeNetworkInfo is null, and the comparison yields false.
        return cm.activeNetworkInfo?.isConnected == true
    }

    fun isNetworkAvailable(): Boolean = isConnected()

    fun isNetworkConnected(): Boolean = isConnected()

    fun isAvailable(): Boolean = isConnected()

    fun checkNetwork(): Boolean = isConnected()
}
