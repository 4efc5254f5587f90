/*
 * Router service that opens the feedback web page in SyWebActivity. open() appends the entry point
 * as a from query parameter to the decoded address. It passes that address and the feedback title
 * as extras; for example, from = 5 ends the address with ?from=5. init and initFeedBack do no
 * setup.
 */
package com.draretec.voice.jsbridge

import android.app.Application
import android.content.Context
import android.support.v4.app.FragmentActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.draretec.voice.baselib.R
import com.draretec.voice.baselib.ServiceRouter
import com.draretec.voice.baselib.StringDecoder
import com.draretec.voice.baselib.provider.route.FeedBackService

/**
 * 用户反馈：反馈页面（H5），from 为入口（1 主页举报，5 设置）
 */
@Route(path = "/feedback/load")
class FeedBackServiceImpl : FeedBackService {

    private val feedbackUrl = StringDecoder.decode("")

    override fun init(context: Context?) {
    }

    override fun initFeedBack(application: Application) {
    }

    override fun open(activity: FragmentActivity, from: Int) {
        ServiceRouter.build("/base/SyWebActivity")
                ?.withString("base_web_url", "$feedbackUrl?from=$from")
                ?.withString("base_web_title", activity.getString(R.string.mine_feedback))
                ?.navigation(activity)
    }
}
