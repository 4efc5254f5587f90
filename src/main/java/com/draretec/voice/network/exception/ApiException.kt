/*
 * Keeps an Int code beside the exception message; every accessor returns that same code, for
 * callers written against different names.
 */
package com.draretec.voice.network.exception

/**
 * A failed call: the backend's code and message, or one of CustomException's codes.
 */
class ApiException(val code: Int, message: String?) : Exception(message) {

    val errorCode: Int get() = code
    val errCode: Int get() = code
    val msg: String? get() = message

    fun code(): Int = code

    /**
     * Renamed on the JVM because the code property already compiles to getCode().
     */
    @JvmName("codeValue")
    fun getCode(): Int = code

    override fun toString(): String = "ApiException(code=$code, message=$message)"
}
