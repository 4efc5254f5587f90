/*
 * Attempts a one-tap login from a stored third-party user id, then always finishes itself.
 * initView starts getThirdUserInfo, which calls letvLogin and, on a usable answer, either saves
 * the returned credentials or forwards the token to the login screen to collect a mobile number.
 * Empty ids, non-zero codes, null data and errors all end in gotoLoginActivity, whose route
 * depends on the SDK channel check.
 */
package com.draretec.voice.loginlib.quicklogin

import android.content.Intent
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.ImmersionBar
import com.draretec.voice.baselib.BaseApplication
import com.draretec.voice.baselib.ServiceRouter
import com.draretec.voice.baselib.base.BaseActivity
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.baselib.provider.route.LoginService
import com.draretec.voice.baselib.provider.route.VoiceService
import com.draretec.voice.loginlib.R
import com.draretec.voice.network.api.FriendApiService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

@Route(path = "/login/quickLogin")
class QuickLoginActivity : BaseActivity() {

    private var mLoginFromWx = false
    private var mFrom: String? = ""
    override fun provideLayout(): Int = R.layout.sy_activity_quicklogin

    override fun isDarkStatusBar(): Boolean = false

    override fun initView() {
        ImmersionBar.with(this).fullScreen(true).transparentStatusBar().transparentNavigationBar().init()
        mFrom = intent.getStringExtra("login_from")
        getThirdUserInfo()

    }

    override fun onResume() {
        super.onResume()
         mLoginFromWx = true
    }

    private fun getThirdUserInfo() {
        val uid = SpManager.getThirdUserInfo()
        mStateLayout.setRetrying(false)
        if (uid.isNotEmpty()) {
            // The request runs on the io scheduler and its result is handled on the main thread,
            // passed through bindAutoDispose.
            FriendApiService.UserApi.letvLogin(uid)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .`as`(bindAutoDispose())
                    .subscribe(Consumer {
                        mStateLayout.showContent()
                        if (it.code == 0) {
                            if (it.getData() != null) {
                                // When a mobile number is needed, the token is not stored but
                                // passed on with vendor "3".
                                if (it.getData()!!.need_mobile) {
                                    gotoLoginActivity(it.getData()!!.accesstoken, "3")
                                } else {
                                    // Credentials are saved before the chat-room service is asked
                                    // to update the user; if that service is missing, the safe
                                    // cast skips the update.
                                    SpManager.setAccessToken(it.getData()!!.accesstoken)
                                    SpManager.setEmUserName(it.getData()!!.em_username)
                                    SpManager.setEmPwd(it.getData()!!.em_password)
                                    val voiceService = ARouter.getInstance().build("/voice/chatRoom").navigation() as? VoiceService
                                    voiceService?.updateUser()
                                    // The first-login flag is cleared before navigating, so a
                                    // later login with need_info does not open the edit screen
                                    // again while the flag stays false.
                                    if (it.getData()!!.need_info && SpManager.getIsFirstTimeLogin()) {
                                        SpManager.setIsFirstTimeLogin(false)
                                        ServiceRouter.navigate("/mine/EditInfoActivity")
                                    }
                                }
                                finish()
                            } else {
                                gotoLoginActivity()
                            }
                        } else {
                            gotoLoginActivity()
                        }
                    }, Consumer {
                        // Errors take the same fallback as a non-zero code.
                        mStateLayout.showContent()
                        gotoLoginActivity()
                    })
        } else {
            gotoLoginActivity()
        }
    }

    private fun gotoLoginActivity(user: String? = null, vendor: String? = null) {
        // On the SDK channel, a non-empty token reopens LoginActivity with CLEAR_TOP plus token
        // and vendor extras; otherwise setIsDrareTecPushLetv(true) runs and LoginService.login is
        // called.
        if (BaseApplication.isSDKChannel()) {
            if (user != null && user.isNotEmpty()) {
                ARouter.getInstance().build("/login/LoginActivity")
                        .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .withString("token", user)
                        .withString("vendor", vendor)
                        .navigation(this)
            } else {
                SpManager.setIsDrareTecPushLetv(true)
                (ARouter.getInstance().build("/login/LoginService").navigation() as? LoginService)?.login(this)
            }
            finish()
        } else {
            // Off the SDK channel, token and vendor are ignored and a plain LoginActivity opens.
            ARouter.getInstance().build("/login/LoginActivity").navigation()
            finish()
        }
    }

}
