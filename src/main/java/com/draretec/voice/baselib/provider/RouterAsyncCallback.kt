/*
 * Callback for an asynchronous call that ends with a nullable result map or an error text.
 */
package com.draretec.voice.baselib.provider

interface RouterAsyncCallback {
    fun onStart()
    fun onSuccess(result: Map<String, Any>?)
    fun onFailed(error: String)
    fun onFinish()
}
