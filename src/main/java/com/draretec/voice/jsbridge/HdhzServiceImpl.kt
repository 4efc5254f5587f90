/*
 * Router service that passes showSignIn on to the IHdhzService registered at /hdhz/HdhzUtils. If
 * the lookup returns nothing or another type, the as? cast gives null and nothing opens.
 */
package com.draretec.voice.jsbridge

import android.app.Activity
import android.app.Application
import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.draretec.voice.baselib.ServiceRouter
import com.draretec.voice.baselib.provider.route.HdhzService
import com.draretec.voice.baselib.provider.route.IHdhzService

/**
 * 每日签到（房间任务列表的签到项），与我的任务同一个签到页
 */
@Route(path = "/hdhz/HdhzService")
class HdhzServiceImpl : HdhzService {

    override fun init(context: Context?) {
    }

    override fun init(application: Application) {
    }

    override fun showSignIn(activity: Activity, fromRoom: Boolean) {
        (ServiceRouter.getService("/hdhz/HdhzUtils") as? IHdhzService)?.goSign(activity, fromRoom)
    }
}
