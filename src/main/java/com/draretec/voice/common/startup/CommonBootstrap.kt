/*
 * Sends one request for the boot config and, on success, writes the answer into SpManager one
 * entry at a time; nothing here reads the values back.
 */
package com.draretec.voice.common.startup

import android.annotation.SuppressLint
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.network.api.AppApi
import com.draretec.voice.network.base.BaseHttpLoader
import io.reactivex.Observable

/**
 * The common module's start-up, run once by SyClient.initSDK in the main process: it loads the
 * boot config and stores each value under its key (SpManager.KEY_BOOT_CONFIG_*), where the
 * modules read it.
 */
object CommonBootstrap {

    @SuppressLint("CheckResult")
    fun init() {
        // Deferred, so that an API host that can't be used yet fails the request, not the start.
        BaseHttpLoader.observeSync(Observable.defer { AppApi.getBootConfig() }, false)
            .subscribe({
                // A null data map writes nothing, and stored keys missing from the answer keep
                // their old values.
                it.data?.forEach { (key, value) -> SpManager.setKeyValue(key, value) }
            }, {
                // A failure is only logged, so start-up goes on with whatever SpManager already
                // holds.
                LogUtils.log(it.toString())
            })
    }
}
