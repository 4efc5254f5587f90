/*
 * Stores and reads typed values in named private SharedPreferences files of the application. get
 * and put choose the preferences method by the runtime type of the default or the value. putObject
 * and getObject add Gson JSON on top of put and a string read. Prefs binds a file name so that
 * callers pass only keys, and prefs is one bound to app_cache.
 */
package com.draretec.voice.baselib.util

import android.content.Context
import android.content.SharedPreferences
import com.draretec.voice.baselib.BaseApplication
import com.google.gson.Gson

/**
 * Reads and writes values in the app's SharedPreferences files; objects are kept as JSON.
 */
object SharedPrefsUtil {

    private fun sp(file: String): SharedPreferences =
        BaseApplication.INSTANCE.getSharedPreferences(file, Context.MODE_PRIVATE)

    /**
     * The type of the default picks the stored type: String, Int, Boolean, Long or Float.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> get(file: String, key: String, default: T): T {
        val sp = sp(file)
        // A null default matches no branch and throws. A key stored under a different type makes
        // the SharedPreferences getter throw ClassCastException.
        return when (default) {
            is String -> sp.getString(key, default)
            is Int -> sp.getInt(key, default)
            is Boolean -> sp.getBoolean(key, default)
            is Long -> sp.getLong(key, default)
            is Float -> sp.getFloat(key, default)
            else -> throw IllegalArgumentException("unsupported type for $key")
        } as T
    }

    fun put(file: String, key: String, value: Any) {
        val editor = sp(file).edit()
        when (value) {
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value.toString())
        }
        // apply writes to memory at once and to disk in the background, so a following get already
        // sees the value.
        editor.apply()
    }

    /**
     * A String is taken to be JSON already and is kept as it is.
     */
    fun putObject(file: String, key: String, value: Any) {
        put(file, key, value as? String ?: Gson().toJson(value))
    }

    fun <T> getObject(file: String, key: String, clazz: Class<T>): T? {
        // A missing key returns null, and so does JSON that Gson cannot read as clazz.
        val json = sp(file).getString(key, null) ?: return null
        return try {
            Gson().fromJson(json, clazz)
        } catch (e: Exception) {
            null
        }
    }

    fun remove(file: String, key: String) {
        sp(file).edit().remove(key).apply()
    }

    fun clear(file: String) {
        sp(file).edit().clear().apply()
    }

    /**
     * The app's cache preferences file (app_cache), for callers that name no file.
     */
    val prefs = Prefs("app_cache")

    class Prefs(private val file: String) {
        fun put(key: String, value: Any) = put(file, key, value)

        fun <T> get(key: String, default: T): T = get(file, key, default)
    }
}
