/*
 * Namespace for a callback with one method for a passed check and one for a failed one.
 */
package com.draretec.voice.baselib.util

object ChildModeUtils {

    interface CheckCallBack {
        fun onPass()
        fun onFail()
    }
}
