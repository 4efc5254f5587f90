/*
 * Keeps a Context and forwards events to the StatsUtilService at "/stats/analytics", which is
 * UmengUtils in this code. init must store a Context first. Until it does, or if the lookup fails
 * or returns another type, events are dropped silently.
 */
package com.draretec.voice.analytics.arouter

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.draretec.voice.baselib.ServiceRouter
import com.draretec.voice.baselib.provider.route.StatsService
import com.draretec.voice.baselib.provider.route.StatsUtilService

@Route(path = StatsRouterConstants.PATH)
class StatsServiceImpl : StatsService {

    private var mContext: Context? = null

    override fun init(context: Context?) {
        mContext = context
    }

    override fun onEvent(eventId: String, map: Map<String, String>){
        this.mContext?.let {
            // The service is looked up again on every call, not cached.
            val routerService =
                    ServiceRouter.getService("/stats/analytics") as? StatsUtilService
            // The stored non-null context is passed on, so UmengUtils takes its direct
            // MobclickAgent branch instead of routing back here.
            routerService?.onEvent(it,eventId,map)
        }
    }


    override fun onEvent(eventId: String, map: Map<String, String>, value: Int){
        this.mContext?.let {
            val routerService =
                    ServiceRouter.getService("/stats/analytics") as? StatsUtilService
            routerService?.onEvent(it,eventId,map,value)
        }
    }

}
