/*
 * Sends log lines to Android's log under one tag, through many entry points that behave the same
 * within each priority: debug, info or error. Every entry point hands its varargs to write. write
 * joins the arguments with spaces and prints only while both the log and console switches in the
 * shared Config are on. Config is one instance reached through getConfig, so switches set once at
 * start apply to every later call.
 */
package com.draretec.voice.baselib.util

import android.util.Log

/**
 * Log output that AppConfig switches on and off. The modules call it under several names; each
 * joins its arguments with spaces.
 */
object LogUtils {

    private const val TAG = "voice"

    /**
     * Each setter returns the Config itself, so several switches can be set in one chained call.
     */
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

    private fun write(priority: Int, contents: Array<out Any?>) {
        if (config.logSwitch && config.consoleSwitch) {
            // joinToString uses each argument's toString, so a null prints as null and a Throwable
            // prints as its class and message.
            Log.println(priority, TAG, contents.joinToString(" "))
        }
    }

    fun d(vararg contents: Any?) = write(Log.DEBUG, contents)
    fun debug(vararg contents: Any?) = write(Log.DEBUG, contents)
    fun debugMsg(vararg contents: Any?) = write(Log.DEBUG, contents)
    fun dWithTag(vararg contents: Any?) = write(Log.DEBUG, contents)
    fun debugTag(vararg contents: Any?) = write(Log.DEBUG, contents)
    fun debugWithTag(vararg contents: Any?) = write(Log.DEBUG, contents)
    fun print(vararg contents: Any?) = write(Log.DEBUG, contents)
    fun logs(vararg contents: Any?) = write(Log.DEBUG, contents)

    fun log(vararg contents: Any?) = write(Log.INFO, contents)
    fun info(vararg contents: Any?) = write(Log.INFO, contents)
    fun logInfo(vararg contents: Any?) = write(Log.INFO, contents)
    fun logTag(vararg contents: Any?) = write(Log.INFO, contents)
    fun logWithTag(vararg contents: Any?) = write(Log.INFO, contents)

    fun e(vararg contents: Any?) = write(Log.ERROR, contents)
    fun error(vararg contents: Any?) = write(Log.ERROR, contents)
    fun errorWithTag(vararg contents: Any?) = write(Log.ERROR, contents)
    fun logError(vararg contents: Any?) = write(Log.ERROR, contents)
}

fun Throwable.logError() {
    LogUtils.e(this)
}
