/*
 * One shared Gson instance serves all calls, which Gson supports because it is thread-safe;
 * JsonUtil only forwards to the outer functions.
 */
package com.draretec.voice.baselib.util

import com.google.gson.Gson

object GsonUtils {

    private val gson = Gson()

    fun <T> fromJson(json: String?, clazz: Class<out T>): T = gson.fromJson(json, clazz)

    fun toJson(any: Any?): String = gson.toJson(any)

    object JsonUtil {
        fun <T> fromJson(json: String?, clazz: Class<out T>): T = GsonUtils.fromJson(json, clazz)

        fun toJson(any: Any?): String = GsonUtils.toJson(any)
    }
}
