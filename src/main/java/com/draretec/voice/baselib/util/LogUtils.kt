package com.draretec.voice.baselib.util

import android.util.Log

/**
 * Log output that AppConfig switches on and off.
 */
object LogUtils {

    private const val TAG = "voice"

    class Config {
        var logSwitch = true
        var consoleSwitch = true
        var log2FileSwitch = false

        fun setLogSwitch(on: Boolean) = apply { logSwitch = on }
        fun setConsoleSwitch(on: Boolean) = apply { consoleSwitch = on }
        fun setLog2FileSwitch(on: Boolean) = apply { log2FileSwitch = on }
    }

    private val config = Config()

    fun getConfig(): Config = config

    private fun text(contents: Array<out Any?>) = contents.joinToString(" ")

    private fun enabled() = config.logSwitch && config.consoleSwitch

    fun d(vararg contents: Any?) {
        if (enabled()) Log.d(TAG, text(contents))
    }

    fun log(vararg contents: Any?) {
        if (enabled()) Log.i(TAG, text(contents))
    }

    fun e(vararg contents: Any?) {
        if (enabled()) Log.e(TAG, text(contents))
    }
}

fun Throwable.logError() {
    LogUtils.e(this)
}
