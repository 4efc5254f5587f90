/*
 * Logs the action name and the value the page returned for it at error level.
 */
package com.draretec.voice.jsbridge

import com.draretec.voice.baselib.util.LogUtils
import wendu.dsbridge.OnReturnValue

/**
 * What the page answered to an action sent to it.
 */
class ActionCallback(private val action: String) : OnReturnValue<String> {

    override fun onValue(retValue: String?) {
        LogUtils.e("mWebView", "$action--$retValue")
    }
}
