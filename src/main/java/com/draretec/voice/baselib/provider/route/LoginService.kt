/*
 * Router-provided contract for login, logout and one navigation entry. A LoginServiceCallback can
 * be registered through setCallback.
 */
package com.draretec.voice.baselib.provider.route

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider

interface LoginService : IProvider {
    //登录
    fun login(context: Context)
    //退出
    fun logout(context: Context)

    fun goDrareTecTab(context: Context)

    fun setCallback(callback: LoginServiceCallback)
}
