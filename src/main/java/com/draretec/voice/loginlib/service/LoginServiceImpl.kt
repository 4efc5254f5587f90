/*
 * Implements the routed LoginService by navigation alone. login opens the normal login activity
 * through ServiceRouter, and goDrareTecTab opens the main activity by its path. init and logout do
 * nothing, and setCallback only stores the callback it is given.
 */
package com.draretec.voice.loginlib.service

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.draretec.voice.baselib.ServiceRouter
import com.draretec.voice.baselib.constant.ARouterConstants
import com.draretec.voice.baselib.provider.route.LoginService
import com.draretec.voice.baselib.provider.route.LoginServiceCallback

/**
 * Login for the host of the SDK channels. The host's own account is not here, so logging in
 * opens this app's login screen.
 */
@Route(path = ARouterConstants.APP_LOGIN_SERVICE)
class LoginServiceImpl : LoginService {

    private var callback: LoginServiceCallback? = null

    override fun init(context: Context?) {
    }

    override fun login(context: Context) {
        // build gives a nullable postcard; when it is null, the safe call skips navigation, so
        // nothing opens and no error is raised.
        ServiceRouter.build(ARouterConstants.APP_NORMAL_LOGIN_ACTIVITY)?.navigation(context)
    }

    /**
     * The app has already cleared its own login; the host has nothing of it to clear here.
     */
    override fun logout(context: Context) {
    }

    override fun goDrareTecTab(context: Context) {
        ServiceRouter.build("/app/MainActivity")?.navigation(context)
    }

    override fun setCallback(callback: LoginServiceCallback) {
        this.callback = callback
    }
}
