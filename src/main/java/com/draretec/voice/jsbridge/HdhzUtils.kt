/*
 * Opens the sign-in web page in SyWebActivity under the sign-in title. fromRoom is sent as
 * base_web_show_close, 1 or 0, which SyWebJsFragment reads to show or hide its close button. The
 * address is decoded once, when the object is built.
 */
package com.draretec.voice.jsbridge

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.draretec.voice.baselib.R
import com.draretec.voice.baselib.ServiceRouter
import com.draretec.voice.baselib.StringDecoder
import com.draretec.voice.baselib.provider.route.IHdhzService

/**
 * 签到页面（H5）；从房间里打开时带关闭按钮，一步回到房间
 */
@Route(path = "/hdhz/HdhzUtils")
class HdhzUtils : IHdhzService {

    private val signUrl = StringDecoder.decode("")

    override fun init(context: Context?) {
    }

    override fun goSign(activity: Activity, fromRoom: Boolean) {
        ServiceRouter.build("/base/SyWebActivity")
                ?.withString("base_web_url", signUrl)
                ?.withString("base_web_title", activity.getString(R.string.common_task_sign))
                ?.withInt("base_web_show_close", if (fromRoom) 1 else 0)
                ?.navigation(activity)
    }
}
