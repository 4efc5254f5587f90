/*
 * Groups the view and presenter contracts of the login screen. The presenter reads the screen's
 * inputs through getInput and stores values with putValue. It moves between the LoginContactType
 * pages with showPage, and getLoginType tells it which page is current. Loading, code countdown
 * and clearing inputs are also left to the view.
 */
package com.draretec.voice.loginlib.contact

import android.content.Context
import com.draretec.voice.baselib.base.BaseView

class LoginContact {

    /**
     * The pages of the login screen.
     */
    enum class LoginContactType {
        Login,          //手机号登录
        ThirdLogin,     //第三方登录后绑定手机号
        ChangePwd,      //修改密码：验证手机号
        ConfirmPWd      //修改密码：输入新密码
    }

    interface View : BaseView {
        fun getContext(): Context
        fun showLoading(show: Boolean)
        fun hideLoading()

        /**
         * The values the screen was opened with or was given on the way, under the
         * ARouterConstants.LOGINPAGE keys.
         */
        fun getInput(key: String): String?
        fun putValue(key: String, value: String?)
        fun showPage(type: LoginContactType)
        fun getLoginType(): LoginContactType

        /**
         * Asks for the code and counts down until another may be asked for.
         */
        fun countDownTask(mobile: String)
        fun clearInput()
    }

    interface Presenter {
        fun requestVcodeFromServer(mobile: String)
        fun setLoginFrom(from: String)
        fun doThirdAuth(code: String, vendor: String)
        fun loginWithQuickLogin(code: String)
        fun onAgreementClick()
        fun pushToUserProfile()
        fun doLoginByCode(mobile: String, vcode: String)
        fun doLoginByPwd(mobile: String, pwd: String)
        fun setNewPwd(newPwd: String, confirmNewPwd: String)
        fun checkMobileB4CountDownTask(mobile: String)
        fun invokeWXApp()
        /**
         * The default empty lambda lets callers leave out the follow-up step that runs after the
         * user update.
         */
        fun loginSuccess(afterRequestUpdateUser: () -> Unit = {})
    }
}
