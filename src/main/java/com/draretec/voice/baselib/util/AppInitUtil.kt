/*
 * Stores the application's current screen width in AppConfig, read from the application's display
 * metrics at the moment init runs.
 */
package com.draretec.voice.baselib.util

import com.draretec.voice.baselib.BaseApplication
import com.draretec.voice.baselib.config.AppConfig

object AppInitUtil {

    /**
     * Makes sure the screen width is known before a screen that crops or lays out pictures.
     */
    fun init() {
        AppConfig.screenWidth = DensityUtils.getScreenWidth(BaseApplication.INSTANCE)
    }
}
