/*
 * ARouter provider contract that displays the details of an SyUpdateInfoBean within the Context it
 * is given.
 */
package com.draretec.voice.baselib.provider.route

import android.content.Context

import com.alibaba.android.arouter.facade.template.IProvider
import com.draretec.voice.baselib.bean.SyUpdateInfoBean

interface UpdateServcie : IProvider {

    /**
     * 展示版本信息
     */
    fun showUpdateInfo(context: Context, info: SyUpdateInfoBean)

}
