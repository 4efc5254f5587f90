/*
 * Callbacks reporting a share's outcome; onWxSuccess alone has an empty default body.
 */
package com.draretec.voice.baselib.provider.route

interface SharedCallBack {

    //分享成功
    fun onSuccess()

    //分享返回
    fun onCancel()
    //wx成功返回类型
   fun onWxSuccess(platform:String) {}
    //分享失败
    fun onFailed()
}
