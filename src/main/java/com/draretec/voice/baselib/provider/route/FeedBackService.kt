/*
 * Router-provided feedback contract. init and openFeedback are default aliases that forward to
 * initFeedBack and open, so implementations only supply those two.
 */
package com.draretec.voice.baselib.provider.route

import android.app.Application
import android.support.v4.app.FragmentActivity
import com.alibaba.android.arouter.facade.template.IProvider

interface FeedBackService : IProvider {
    fun initFeedBack(application: Application)

    fun open(activity: FragmentActivity, from: Int)

    fun init(application: Application) = initFeedBack(application)

    fun openFeedback(activity: FragmentActivity, from: Int) = open(activity, from)
}
