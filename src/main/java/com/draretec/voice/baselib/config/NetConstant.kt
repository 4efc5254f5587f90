package com.draretec.voice.baselib.config

/**
 * Addresses of the web pages the app opens.
 */
object NetConstant {

    //天天拆红包（裂变红包）页面，即我的页面的红包入口
    fun FissionH5Url(): String = AppConfig.mineRedpackUrl
}
