package com.draretec.voice.common.startup

/**
 * The common module's start-up, run once by SyClient.initSDK in the main process. The module's
 * screens and helpers set themselves up when first used, so there is nothing to do here.
 */
object CommonBootstrap {

    fun init() {
    }
}
