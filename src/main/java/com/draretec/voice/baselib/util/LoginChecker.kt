/*
 * Decides from the stored access token whether the user is logged in, and opens a login screen
 * when not. needLogin and checkIntercept do the work, and the other check methods pass through to
 * them. Each check returns true only after starting the login route, so a caller stops its action
 * when it gets true. RouteHelper picks the login screen by app channel and opens a user's own page
 * when the user is logged in.
 */
package com.draretec.voice.baselib.util

import android.content.Context
import android.os.Bundle
import com.draretec.voice.baselib.BaseApplication
import com.draretec.voice.baselib.ServiceRouter
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.constant.ARouterConstants
import com.draretec.voice.baselib.constant.CommonConstants
import com.draretec.voice.baselib.provider.SpManager

/**
 * Whether the user is logged in. The checks return true when the user is not, after opening the
 * login screen.
 */
object LoginChecker {

    /**
     * A token that is empty or only whitespace counts as logged out.
     */
    fun isLogin(): Boolean = SpManager.getAccessToken().isNotBlank()

    fun isLoggedIn(): Boolean = isLogin()

    fun needLogin(context: Context? = null): Boolean {
        if (isLogin()) return false
        // The empty from gives the login screen no source; checkIntercept passes a real one
        // instead.
        RouteHelper.gotoLogin(context, "")
        return true
    }

    fun check(): Boolean = needLogin()

    fun checkLogin(): Boolean = needLogin()

    fun isNeedLogin(context: Context?): Boolean = needLogin(context)

    fun checkLoginAndRunForRoute(context: Context?): Boolean = needLogin(context)

    fun checkIntercept(context: Context, from: String): Boolean {
        if (isLogin()) return false
        RouteHelper.gotoLogin(context, from)
        return true
    }

    object RouteHelper {

        fun isLogin(): Boolean = LoginChecker.isLogin()

        fun checkLogin(context: Context? = null): Boolean = needLogin(context)

        /**
         * The SDK and Letv channels log in through the host's account, the others on the login
         * screen.
         */
        fun gotoLogin(context: Context?, from: String) {
            val path = if (BaseApplication.isSDKChannel() || BaseApplication.isLetvChannel()) {
                ARouterConstants.APP_QUICK_LOGIN_ACTIVITY
            } else {
                ARouterConstants.APP_NORMAL_LOGIN_ACTIVITY
            }
            // Each step is null-safe, so when build returns null the navigation is skipped.
            ServiceRouter.build(path)?.withString(ARouterConstants.LOGIN_FROM, from)?.navigation(context)
        }

        /**
         * The user's own page, or the login screen for a guest.
         */
        fun showProfile(context: Context?) {
            val user = SpManager.getCurrentUserInfo()
            if (!isLogin() || user == null || context == null) {
                gotoLogin(context, "profile")
                return
            }
            // Only the fragment's class name is passed on, and the user id goes with it in the
            // bundle.
            val fragment = ServiceRouter.build("/voice/PersonHomeFragment")?.navigation() ?: return
            val bundle = Bundle()
            bundle.putInt(CommonConstants.PERSON_KEY_USER_ID, user.userid)
            BaseFragmentActivity.launch(context, fragment.javaClass.name, bundle)
        }
    }
}

