/*
 * Wraps a nullable RouterAsyncCallback: onStart fires when the wrapper is created, and each
 * outcome calls its own callback, then onFinish.
 */
package com.draretec.voice.baselib.provider

class RouterAsyncCallbackWrapper(private val callback: RouterAsyncCallback?) {

    companion object {
        fun newInstance(callback: RouterAsyncCallback?): RouterAsyncCallbackWrapper {
            callback?.onStart()
            return RouterAsyncCallbackWrapper(callback)
        }
    }

    fun onSuccess(result: Map<String, Any>?) {
        callback?.onSuccess(result)
        callback?.onFinish()
    }

    fun onFailed(error: String) {
        callback?.onFailed(error)
        callback?.onFinish()
    }
}
