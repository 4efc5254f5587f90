/*
 * Routed service that the rest of the app finds by path to reach the film feature. init prepares
 * the player SDK and getFragment builds a fresh film home page on every call. startWatch opens
 * WatchRoomActivity with the caller's bundle, and stopWatch releases every Jzvd video.
 */
package com.draretec.android.watch.lib

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import cn.jzvd.Jzvd
import com.alibaba.android.arouter.facade.annotation.Route
import com.draretec.android.watch.lib.view.WatchFilmHomeFragment
import com.draretec.android.watch.lib.view.WatchRoomActivity
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.provider.route.WatchService
import com.letv.android.sdk.LetvPlayerSDK
import com.letv.android.sdk.constant.SdkConfig
import okhttp3.HttpUrl

/**
 * 观影: starts the film SDK, gives the film rooms' list page and opens a film room.
 */
@Route(path = "/watch/watch")
class WatchServiceImpl : WatchService {

    /**
     * The Context overload does nothing; only the Application overload prepares the SDK.
     */
    override fun init(context: Context?) {
    }

    override fun init(application: Application) {
        // The film SDK starts once its server is known; the film room starts it otherwise.
        if (HttpUrl.parse(SdkConfig.getApiHost()) != null) {
            LetvPlayerSDK.instance.init(application)
        }
    }

    override fun getFragment(): BaseFragment? = WatchFilmHomeFragment()

    override fun startWatch(context: Context, bundle: Bundle) {
        // The whole bundle travels as one extra under the key "data".
        val intent = Intent(context, WatchRoomActivity::class.java).putExtra("data", bundle)
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
        // Activity, such as an Application or a Service.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    override fun stopWatch() {
        Jzvd.releaseAllVideos()
    }
}
