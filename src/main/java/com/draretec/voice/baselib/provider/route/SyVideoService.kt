/*
 * ARouter provider contract for a video component, set up by init with the Application and checked
 * through checkStreamingResume with a Context.
 */
package com.draretec.voice.baselib.provider.route

import android.app.Application
import android.content.Context

import com.alibaba.android.arouter.facade.template.IProvider

interface SyVideoService : IProvider {

    /**
     * 初始化
     */
    fun init(application: Application)

    fun checkStreamingResume(context: Context)

}
