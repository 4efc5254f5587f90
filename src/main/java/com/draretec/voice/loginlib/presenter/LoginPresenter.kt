/*
 * Drives the login screen's network flows: sending an SMS code, logging in by code, by password,
 * by third-party authorization or by a quick-login code, and resetting a password after an SMS
 * check. Each flow checks its input, encrypts the mobile number with EncryptUtils, shows the
 * view's loading state, subscribes to a LoginModel observable and hides loading in both callbacks.
 * A finished login stores the access token and the two em_ credentials in SpManager, then calls
 * loginSuccess, passing pushToUserProfile as the callback when the response asks for a further
 * step. Values passed between pages (vendor, phone, code, reset token) go through the view's
 * putValue and getInput, so setNewPwd relies on what doLoginByCode stores in ChangePwd mode. mFrom
 * is set through setLoginFrom and is reported with the loginSuccess stats event.
 */
package com.draretec.voice.loginlib.presenter

import android.app.Activity
import android.content.Context
import android.support.v4.app.FragmentActivity
import android.widget.Toast
import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.baselib.BaseApplication
import com.draretec.voice.baselib.ServiceRouter as BaseRouter
import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.bean.DoLoginBean
import com.draretec.voice.baselib.constant.ARouterConstants.LOGINPAGE.TO_LOGIN_INTENT_LOGIN_ACCESS_TOKEN
import com.draretec.voice.baselib.constant.ARouterConstants.LOGINPAGE.TO_LOGIN_INTENT_LOGIN_CODE
import com.draretec.voice.baselib.constant.ARouterConstants.LOGINPAGE.TO_LOGIN_INTENT_LOGIN_PHONE
import com.draretec.voice.baselib.constant.ARouterConstants.LOGINPAGE.TO_LOGIN_INTENT_LOGIN_RESET_TOKEN
import com.draretec.voice.baselib.constant.ARouterConstants.LOGINPAGE.TO_LOGIN_INTENT_LOGIN_VENDOR
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.baselib.provider.route.LocationService
import com.draretec.voice.baselib.provider.route.ShareService
import com.draretec.voice.baselib.provider.route.StatsUtilService
import com.draretec.voice.baselib.provider.route.VoiceService
import com.draretec.voice.baselib.util.EncryptUtils
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.util.NetworkUtils
import com.draretec.voice.baselib.util.ToastUtils
import com.draretec.voice.loginlib.contact.LoginContact
import com.draretec.voice.loginlib.contact.LoginContact.LoginContactType
import com.draretec.voice.loginlib.model.LoginModel
import com.draretec.voice.loginlib.R
import com.draretec.voice.network.exception.ApiException
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import java.util.regex.Pattern

/**
 * The presenter holds no view reference of its own; every step asks getView() again, so a detached
 * view turns the ?. calls into no-ops, while the casts to Context or Activity need the view to be
 * one.
 */
class LoginPresenter : BasePresenter<LoginContact.View>(), LoginContact.Presenter {

    /**
     * One LoginModel serves every request; it is a non-null val, so the ?. calls made on it always
     * go ahead.
     */
    private val mModal = LoginModel()

    /**
     * Stays "loginRequest" until setLoginFrom replaces it; loginSuccess sends it as the "from"
     * value of its stats event.
     */
    private var mFrom: String = "loginRequest"

    /**
     * The only visible outcomes are the hidden loading state and a toast when the response code is
     * non-zero or the request fails; a zero code does nothing more here.
     */
    override fun requestVcodeFromServer(mobile: String) {
        // 手机号加密后再发送
        val mobileNumEncrypt = EncryptUtils.encrypt(mobile)

        getView()?.let {
            it.showLoading(true)
        }

        mModal?.requestVcode(mobileNumEncrypt)?.subscribe(Consumer {
            getView()?.let { it.hideLoading() }
            LogUtils.log(it.toString())
            if (it.code != 0) {
                // The toast casts the view to Context, so the view has to be a Context for this
                // line to work.
                Toast.makeText(getView() as Context, "系统开小差了～", Toast.LENGTH_SHORT).show()
            }
        }, Consumer {
            getView()?.let { it.hideLoading() }
            Toast.makeText(getView() as Context, "系统开小差了～", Toast.LENGTH_SHORT).show()
        })
    }

    override fun setLoginFrom(from: String) {
        mFrom = from
    }

    /**
     * Trades the vendor's authorization code for a login through thirdLogin; a zero response code
     * either finishes the login or asks the user to bind a phone number.
     */
    override fun doThirdAuth(code: String, vendor: String) {
        LogUtils.log("thirdLogin, doThirdAuth")
        getView()?.let {
            it.showLoading(true)
        }
        mModal?.thirdLogin(vendor, code)?.subscribe(Consumer {
            getView()?.let {
                it.hideLoading()
            }
            LogUtils.log(it.toString())
            if (it.code == 0) {
                // When need_mobile is true nothing is saved. The third-party access token and the
                // vendor go to the view, and the ThirdLogin page is shown so the user can bind a
                // phone; doLoginByCode and doLoginByPwd later read the vendor back with getInput.
                if (it.data?.need_mobile == true) {
                    getView()?.let { view ->
                        view.putValue(TO_LOGIN_INTENT_LOGIN_ACCESS_TOKEN, it?.data?.accesstoken)
                    }
                    getView()?.let {
                        it.putValue(TO_LOGIN_INTENT_LOGIN_VENDOR, vendor)
                    }
                    getView()?.let {
                        it.showPage(LoginContactType.ThirdLogin)
                    }
                } else {
                    // 保存
                    it.data?.accesstoken?.let {
                        // The token and both em_ values are saved only when the server sent them;
                        // a null field leaves the stored value as it was.
                        SpManager.setAccessToken(it)
                    }
                    it.data?.em_username?.let {
                        SpManager.setEmUserName(it)
                    }
                    it.data?.em_password?.let {
                        SpManager.setEmPwd(it)
                    }

                    // need_info picks the profile redirect; here it plays the part that
                    // need_next_step plays in the other flows.
                    if (it.data?.need_info == true) {
                        loginSuccess { pushToUserProfile() }
                    } else {
                        loginSuccess()
                    }
                }
            }
        }, Consumer {
            getView()?.let { it.hideLoading() }

            // Only ApiException errors get a toast, chosen by code: 3001 says the access token
            // could not be fetched, 3002 the third-party info, 1004 the em registration or lookup,
            // and any other code gets the generic message. Other errors only hide loading.
            if (it is ApiException) {
                if (it.code == 3001) {
                    Toast.makeText(getView() as Context, "accesstoken获取失败", Toast.LENGTH_SHORT).show()
                } else if (it.code == 3002) {
                    Toast.makeText(getView() as Context, "第三方信息获取失败", Toast.LENGTH_SHORT).show()
                } else if (it.code == 1004) {
                    Toast.makeText(getView() as Context, "环信注册或者查询出错", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(getView() as Context, "系统开小差了～", Toast.LENGTH_SHORT).show()
                }
            }
        })

    }

    /**
     * The request is tied to the view's lifecycle through bindAutoDispose, so the view must be
     * attached when this runs or getView()!! throws. The response code is not checked; only a
     * missing data field stops the flow.
     */
    override fun loginWithQuickLogin(code: String) {

        getView()?.showLoading(true)

        val modelObservale = mModal.quickLogin(code)

        modelObservale.`as`(getView()!!.bindAutoDispose()).subscribe(Consumer {
            getView()?.hideLoading()
            // With no data the callback returns after hiding loading, so nothing is saved and the
            // user stays on the page.
            val data = it.data ?: return@Consumer
            // 保存
            SpManager.setAccessToken(data.accesstoken)
            SpManager.setEmUserName(data.em_username)
            SpManager.setEmPwd(data.em_password)

            if (data.need_next_step) {
                loginSuccess { pushToUserProfile() }
            } else {
                loginSuccess()
            }
        }, Consumer {
            // Every failure, whatever its type, gets the same toast through ToastUtils instead of
            // the code-based messages used elsewhere.
            LogUtils.log(it)

            ToastUtils.show("登录失败，请用其他方式登录")
            getView()?.hideLoading()
        })
    }

    /**
     * Opens the shared web activity with the agreement URL and its title, both taken from string
     * resources through the view cast to Context.
     */
    override fun onAgreementClick() {
        BaseRouter.getPostcard("/base/SyWebActivity")?.withString("base_web_url",
                (getView() as Context).getString(R.string.url_user_agreement))
                ?.withString("base_web_title", (getView() as Context).getString(R.string.le_user_service_agreement))
                ?.navigation()
    }

    /**
     * Used as the loginSuccess callback when the server asks for a further step.
     */
    override fun pushToUserProfile() {
        // SDK 渠道只在首次登录时跳转资料编辑页
        if (BaseApplication.isSDKChannel()) {
            // The first-login flag is cleared before navigating, so an SDK-channel user sees the
            // edit page only once; other channels see it every time.
            if (SpManager.getIsFirstTimeLogin()) {
                SpManager.setIsFirstTimeLogin(false)
                BaseRouter.navigate("/mine/EditInfoActivity")
            }
        } else {
            BaseRouter.navigate("/mine/EditInfoActivity")
        }
    }

    /**
     * Checks run in order and stop at the first failure: no network returns without a message,
     * then the phone pattern, then the code length.
     */
    override fun doLoginByCode(mobile: String, vcode: String) {
        if (!NetworkUtils.isConnected()) {
            return
        }

        if (!checkByRegex(mobile)) {
            Toast.makeText(getView() as Context, "手机号有误，请重新输入", Toast.LENGTH_SHORT).show()
            return
        }

        // 手机号加密后再发送
        val mobileNumEncrypt = EncryptUtils.encrypt(mobile)

        // The code must be exactly 6 characters: "12345" or "1234567" gets the wrong-code toast
        // and no request is sent.
        if (vcode?.length != 6) {
            Toast.makeText(getView() as Context, "验证码错误，请重新输入", Toast.LENGTH_SHORT).show()
            return
        }

        getView()?.let {
            it.showLoading(true)
        }

        var modalObservale: Observable<HttpResponse<*>>?

        getView()?.apply {
            // 两个功能共用这个方法, 重置密码只需要验证短信
            modalObservale = if (getLoginType() == LoginContactType.ChangePwd) {
                mModal.verifyVcodeForReset(mobileNumEncrypt, vcode)
            } else {
                // The vendor is present only after doThirdAuth asked for a phone binding; an empty
                // string is sent for a plain code login.
                val vendor = getInput(TO_LOGIN_INTENT_LOGIN_VENDOR)
                mModal.loginByVcode(mobileNumEncrypt, vcode, vendor ?: "")
            }

            modalObservale?.subscribe(Consumer {
                this.hideLoading()
                LogUtils.log(it.toString())

                // The login type is read again when the response arrives, so the branch follows
                // the view's type at that moment.
                if (this.getLoginType() == LoginContactType.ChangePwd) {
                    if (it.code == 0) {
                        // In reset mode the data is a reset token string. The plain mobile number,
                        // the token and the code are kept for setNewPwd before the ConfirmPWd page
                        // opens.
                        val modalResult = it.data as String?
                        this.putValue(TO_LOGIN_INTENT_LOGIN_PHONE, mobile)
                        this.putValue(TO_LOGIN_INTENT_LOGIN_RESET_TOKEN, modalResult)
                        this.putValue(TO_LOGIN_INTENT_LOGIN_CODE, vcode)
                        this.showPage(LoginContactType.ConfirmPWd)
                    }
                } else {
                    if (it.code == 0) {
                        // A missing data field ends the callback with loading hidden and nothing
                        // saved.
                        val modalResult = it.data as DoLoginBean? ?: return@Consumer

                        val accesstoken = modalResult.accesstoken
                        SpManager.setAccessToken(accesstoken)

                        val em_username = modalResult.em_username
                        SpManager.setEmUserName(em_username)

                        val em_password = modalResult.em_password
                        SpManager.setEmPwd(em_password)

                        if (modalResult.need_next_step) {
                            loginSuccess { pushToUserProfile() }
                        } else {
                            loginSuccess()
                        }
                    }
                }
            }, Consumer {
                this.hideLoading()
                if (it is ApiException) {
                    // ApiException codes map to messages: 2004 no code sent to this number, 2005
                    // code expired, 2006 wrong code, 2007 number blocked, 2016 already registered,
                    // 2028 already bound. Any other code gets the generic message; non-Api errors
                    // only hide loading.
                    if (it.code == 2004) {
                        Toast.makeText(this as Context, "此手机号未发送过验证码", Toast.LENGTH_SHORT).show()
                    } else if (it.code == 2005) {
                        Toast.makeText(this as Context, "验证码过期", Toast.LENGTH_SHORT).show()
                    } else if (it.code == 2006) {
                        Toast.makeText(this as Context, "验证码输入错误", Toast.LENGTH_SHORT).show()
                    } else if (it.code == 2007) {
                        Toast.makeText(this as Context, "手机号被屏蔽", Toast.LENGTH_SHORT).show()
                    } else if (it.code == 2016) {
                        Toast.makeText(this as Context, "手机号已被注册", Toast.LENGTH_SHORT).show()
                    } else if (it.code == 2028) {
                        Toast.makeText(this as Context, "该手机号已绑定，请直接用手机号登录", Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(this as Context, "系统开小差了～", Toast.LENGTH_SHORT).show()
                    }
                }
            })
        }
    }

    /**
     * Same order of checks as doLoginByCode, but the password is only checked for a minimum of 6
     * characters; the server's codes 2029, 2032 and 2033 cover a wrong password, a short password
     * and a bad character set.
     */
    override fun doLoginByPwd(mobile: String, pwd: String) {
        if (!NetworkUtils.isConnected()) {
            return
        }

        if (!checkByRegex(mobile)) {
            Toast.makeText(getView() as Context, "手机号有误，请重新输入", Toast.LENGTH_SHORT).show()
            return
        }

        // 手机号加密后再发送
        val mobileNumEncrypt = EncryptUtils.encrypt(mobile)


        // A 5-character password such as "abc12" stops here with a toast; "abc123" passes on to
        // the server.
        if (pwd?.length!! < 6) {
            Toast.makeText(getView() as Context, "密码不得少于6位", Toast.LENGTH_SHORT).show()
            return
        }

        getView()?.let {
            it.showLoading(true)
        }

        var modalObservale: Observable<HttpResponse<*>>?

        val vendor = getView()?.getInput(TO_LOGIN_INTENT_LOGIN_VENDOR) ?: ""
        // Passes the bound vendor, or an empty string, so a password login can also finish a
        // third-party binding.
        modalObservale = mModal.loginByPwd(mobileNumEncrypt, pwd, vendor)

        modalObservale?.subscribe(Consumer {
            getView()?.hideLoading()
            LogUtils.log(it.toString())

            if (it.code == 0) {
                // Unlike doLoginByCode, each field is saved only when it is non-null, and a null
                // data field still reaches loginSuccess().
                val modalResult = it.data as DoLoginBean?
                modalResult?.accesstoken?.let { SpManager.setAccessToken(it) }
                modalResult?.em_username?.let { SpManager.setEmUserName(it) }
                modalResult?.em_password?.let { SpManager.setEmPwd(it) }
                if (modalResult?.need_next_step == true) {
                    loginSuccess { pushToUserProfile() }
                } else {
                    loginSuccess()
                }
            }
        }, Consumer {
            getView()?.hideLoading()
            if (it is ApiException) {
                if (it.code == 2004) {
                    Toast.makeText(getView() as Context, "此手机号未发送过验证码", Toast.LENGTH_SHORT).show()
                } else if (it.code == 2005) {
                    Toast.makeText(getView() as Context, "验证码过期", Toast.LENGTH_SHORT).show()
                } else if (it.code == 2006) {
                    Toast.makeText(getView() as Context, "验证码输入错误", Toast.LENGTH_SHORT).show()
                } else if (it.code == 2007) {
                    Toast.makeText(getView() as Context, "手机号被屏蔽", Toast.LENGTH_SHORT).show()
                } else if (it.code == 2016) {
                    Toast.makeText(getView() as Context, "手机号已被注册", Toast.LENGTH_SHORT).show()
                } else if (it.code == 2028) {
                    Toast.makeText(getView() as Context, "该手机号已绑定，请直接用手机号登录", Toast.LENGTH_SHORT).show()
                } else if (it.code == 2029) {
                    Toast.makeText(getView() as Context, "密码错误", Toast.LENGTH_SHORT).show()
                } else if (it.code == 2032) {
                    Toast.makeText(getView() as Context, "密码不能小于6位", Toast.LENGTH_SHORT).show()
                } else if (it.code == 2033) {
                    Toast.makeText(getView() as Context, "密码只支持数字、大小写字母、英文标点", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(getView() as Context, "系统开小差了～", Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    /**
     * Finishes a reset that doLoginByCode started in ChangePwd mode, using the phone, code and
     * reset token it stored. Without a stored phone the user is sent back to the ChangePwd page.
     */
    override fun setNewPwd(newPwd: String, confirmNewPwd: String) {
        if (!NetworkUtils.isConnected()) {
            return
        }

        // 用户检验阶段传进来的
        val mobile = getView()?.getInput(TO_LOGIN_INTENT_LOGIN_PHONE)

        if (mobile != null) {
            // 手机号加密后再发送
            val mobileNumEncrypt = EncryptUtils.encrypt(mobile)


            // Both fields must be at least 6 characters before they are compared: "abc123" and
            // "abc124" pass both length checks, then fail the match.
            if (newPwd?.length!! < 6) {
                Toast.makeText(getView() as Context, "密码不得少于6位", Toast.LENGTH_SHORT).show()
                return
            }

            if (confirmNewPwd?.length!! < 6) {
                Toast.makeText(getView() as Context, "密码不得少于6位", Toast.LENGTH_SHORT).show()
                return
            }

            if (confirmNewPwd != newPwd) {
                Toast.makeText(getView() as Context, "两次输入密码不同", Toast.LENGTH_SHORT).show()
                return
            }

            getView()?.let {
                it.showLoading(true)
            }

            val vendor = getView()?.getInput(TO_LOGIN_INTENT_LOGIN_VENDOR) ?: ""
            val vcode = getView()?.getInput(TO_LOGIN_INTENT_LOGIN_CODE) ?: ""
            val token = getView()?.getInput(TO_LOGIN_INTENT_LOGIN_RESET_TOKEN) ?: ""
            // A successful reset counts as a login: the returned credentials are saved and
            // loginSuccess runs just as in the login flows.
            mModal.resetPwd(mobileNumEncrypt, newPwd, vendor, vcode, token).subscribe(Consumer {
                getView()?.let {
                    it.hideLoading()
                }
                LogUtils.log(it.toString())
                if (it.code == 0) {
                    val modalResult = it.data as DoLoginBean?
                    modalResult?.accesstoken?.let { SpManager.setAccessToken(it) }
                    modalResult?.em_username?.let { SpManager.setEmUserName(it) }
                    modalResult?.em_password?.let { SpManager.setEmPwd(it) }
                    if (modalResult?.need_next_step == true) {
                        loginSuccess { pushToUserProfile() }
                    } else {
                        loginSuccess()
                    }
                }
            }, Consumer {
                getView()?.let { it.hideLoading() }
                if (it is ApiException) {
                    if (it.code == 2004) {
                        Toast.makeText(getView() as Context, "此手机号未发送过验证码", Toast.LENGTH_SHORT).show()
                    } else if (it.code == 2005) {
                        Toast.makeText(getView() as Context, "验证码过期", Toast.LENGTH_SHORT).show()
                    } else if (it.code == 2006) {
                        Toast.makeText(getView() as Context, "验证码输入错误", Toast.LENGTH_SHORT).show()
                    } else if (it.code == 2007) {
                        Toast.makeText(getView() as Context, "手机号被屏蔽", Toast.LENGTH_SHORT).show()
                    } else if (it.code == 2016) {
                        Toast.makeText(getView() as Context, "手机号已被注册", Toast.LENGTH_SHORT).show()
                    } else if (it.code == 2028) {
                        Toast.makeText(getView() as Context, "该手机号已绑定，请直接用手机号登录", Toast.LENGTH_SHORT).show()
                    } else if (it.code == 2032) {
                        Toast.makeText(getView() as Context, "密码不能小于6位", Toast.LENGTH_SHORT).show()
                    } else if (it.code == 2033) {
                        Toast.makeText(getView() as Context, "密码只支持数字、大小写字母、英文标点", Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(getView() as Context, "系统开小差了～", Toast.LENGTH_SHORT).show()
                    }
                }
            })
        } else {
            // Without a phone from the verification step nothing is sent, and the ChangePwd page
            // is shown again so the SMS step can be redone.
            Toast.makeText(getView() as Context, "手机号有误，请重新输入", Toast.LENGTH_SHORT).show()
            getView()?.apply {
                showPage(LoginContactType.ChangePwd)
            }
        }
    }


    // 进入倒计时前的检查
    override fun checkMobileB4CountDownTask(mobile: String) {
        // Runs before the view starts its countdown. No network returns without a message; the
        // number must be 11 characters and then match the pattern before countDownTask is called
        // on the view.
        if (!NetworkUtils.isConnected()) {
            return
        }

        if (mobile?.length != 11) {
            Toast.makeText(getView() as Context, "请正确输入手机号", Toast.LENGTH_SHORT).show()
            return
        }

        if (!checkByRegex(mobile)) {
            Toast.makeText(getView() as Context, "手机号有误，请重新输入", Toast.LENGTH_SHORT).show()
            return
        }

        getView()?.apply {
            countDownTask(mobile)
        }
    }


    /**
     * The share service is looked up by route; if the result is not a ShareService, nothing
     * happens. The view is passed as an Activity.
     */
    override fun invokeWXApp() {
        val shareService = BaseRouter.getService("/share/ShareServiceImp")

        if (shareService is ShareService) {
            shareService?.share(getView() as Activity)
        }
    }

    companion object {
        private val REQUEST_PROFILE = 17
    }

    private fun checkByRegex(mobileNum: String): Boolean {
        //验证手机号
        var regex = "^1(3|4|5|6|7|8|9)\\d{9}$"
        return Pattern.compile(regex).matcher(mobileNum).matches()
    }

    /**
     * The callback goes to the voice service's updateUser, and that service decides when it runs;
     * if the route does not resolve to a VoiceService, the callback is dropped.
     */
    override fun loginSuccess(afterRequestUpdateUser: () -> Unit) {
        val voiceService = ARouter.getInstance().build("/voice/chatRoom").navigation()
        if (voiceService is VoiceService) {
            voiceService?.updateUser(afterRequestUpdateUser)
        }

        val context = getView()?.getContext()
        // Location is requested only when the view's context is a FragmentActivity.
        if (context != null && context is FragmentActivity) {
            val locationService = ARouter.getInstance().build("/location/LocationServiceImpl").navigation()

            if (locationService is LocationService) {
                locationService?.locate(context, false)
            }
        }

        getView()?.apply {
            // 统计
            val params = mapOf("from" to mFrom)
            // The stats event is sent only when the analytics route resolves to a
            // StatsUtilService, using the view's context and the "from" value held in mFrom.
            val statsUtilService = BaseRouter.getService("/stats/analytics")
            if (statsUtilService != null && statsUtilService is StatsUtilService) {
                statsUtilService.onEvent(getContext(), "loginSuccess", params)
            }

            // Input is cleared before the view, cast to Activity, is finished, which closes the
            // login screen.
            clearInput()
        }

        (getView() as Activity).finish()
    }
}
