/*
 * Receives an error message from a request set up through withErrorListener.
 */
package com.draretec.voice.permission

interface ErrorListener {
    fun onError(msg: String)
}
