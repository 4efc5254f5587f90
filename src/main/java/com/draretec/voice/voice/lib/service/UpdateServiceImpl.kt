/*
 * Found through the router by path, it passes the caller's context and update bean straight to
 * SyAutoUpdateLoader. init keeps nothing, so the service works whether or not init has run.
 */
package com.draretec.voice.voice.lib.service

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.draretec.voice.baselib.bean.SyUpdateInfoBean
import com.draretec.voice.baselib.provider.route.UpdateServcie
import com.draretec.voice.voice.lib.utils.SyAutoUpdateLoader

/**
 * The version check's answer, shown by the update dialogs of SyAutoUpdateLoader.
 */
@Route(path = "/checkverson/init")
class UpdateServiceImpl : UpdateServcie {

    override fun init(context: Context?) {
    }

    override fun showUpdateInfo(context: Context, info: SyUpdateInfoBean) {
        SyAutoUpdateLoader.showUpdateInfo(context, info)
    }
}
