/*
 * Push service registered with ARouter at PushConstants.PUSH_PATH; init has no setup, and
 * onAppStart hands the context to Umeng's PushAgent.
 */
package com.draretec.voice.push

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.umeng.message.PushAgent

@Route(path = PushConstants.PUSH_PATH)
class IPushServiceImp : IPushService {

    override fun init(context: Context?) {
    }

    /**
     * Umeng push counts app starts from every activity's onCreate.
     */
    override fun onAppStart(context: Context) {
        PushAgent.getInstance(context).onAppStart()
    }
}
