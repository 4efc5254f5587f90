/*
 * Gives other modules a gate for member-only actions. A logged-in user passes with false; a guest
 * gets a confirm dialog whose positive button routes to login, and the caller gets true so it
 * stops its action.
 */
package com.draretec.voice.loginlib.service

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.draretec.voice.baselib.constant.ARouterConstants
import com.draretec.voice.baselib.provider.route.NeedLoginService
import com.draretec.voice.baselib.util.CommonDialog
import com.draretec.voice.baselib.util.LoginChecker

/**
 * Asks a guest to log in before a member-only action.
 */
@Route(path = ARouterConstants.VOICE_NEED_LOGIN_INIT)
class NeedLoginServiceImpl : NeedLoginService {

    override fun init(context: Context?) {
    }

    override fun checkNeedLogin(activity: Activity): Boolean {
        if (LoginChecker.isLogin()) return false
        CommonDialog(activity)
            .setMessage("登录后才能使用此功能")
            .setNegativeButton("取消")
            .setPositiveButton("去登录")
            .setPositiveListener { LoginChecker.RouteHelper.gotoLogin(activity, "needLogin") }
            .show()
        // True comes back as soon as the dialog shows, before the user chooses, so the caller
        // never learns the choice.
        return true
    }
}
