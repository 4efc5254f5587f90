/*
 * Receives cashier payment outcomes: success with a string, failure, cancellation, exit.
 */
package com.draretec.voice.pay.lib

interface EnterCashierCallback {
    fun onPaySuccess(price: String)
    fun onPayFailed()
    fun onPayCanceled()
    fun callExit()
}
