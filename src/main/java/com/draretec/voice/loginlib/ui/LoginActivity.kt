/*
 * Drives one screen through four page states by toggling view visibility and routing the submit
 * button, while LoginPresenter does the work and reads values back through getInput. initView
 * copies the intent extras into inputs, wires the buttons and then picks the start page; the
 * presenter moves the flow through showPage, putValue, countDownTask and clearInput. page and
 * byPassword together decide what is shown and which presenter call submit makes.
 */
package com.draretec.voice.loginlib.ui

import android.content.Context
import android.os.CountDownTimer
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.draretec.voice.baselib.BaseApplication
import com.draretec.voice.baselib.base.BaseMVPActivity
import com.draretec.voice.baselib.constant.ARouterConstants
import com.draretec.voice.baselib.constant.ARouterConstants.LOGINPAGE
import com.draretec.voice.loginlib.R
import com.draretec.voice.loginlib.contact.LoginContact
import com.draretec.voice.loginlib.contact.LoginContact.LoginContactType
import com.draretec.voice.loginlib.presenter.LoginPresenter

/**
 * 登录页: log in with a text-message code or a password, bind a phone after a third-party login,
 * or change the password (verify the phone, then set the new one). The extras give the page
 * (state) and the values of a flow begun elsewhere (mobile, token, vendor, ...).
 */
@Route(path = "/login/LoginActivity")
class LoginActivity : BaseMVPActivity<LoginPresenter>(), LoginContact.View {

    /**
     * Holds every intent extra as text plus what the presenter stores with putValue; both share
     * one key space, so a putValue overwrites an extra of the same name.
     */
    private val inputs = HashMap<String, String?>()
    private var page = LoginContactType.Login
    /**
     * Only read on the Login page, where true swaps the code row for the password field and makes
     * submit call doLoginByPwd.
     */
    private var byPassword = false
    private var timer: CountDownTimer? = null

    private val title by lazy { findViewById<TextView>(R.id.login_title) }
    private val phone by lazy { findViewById<EditText>(R.id.login_phone) }
    private val codeRow by lazy { findViewById<View>(R.id.login_code_row) }
    private val code by lazy { findViewById<EditText>(R.id.login_code) }
    private val getCode by lazy { findViewById<TextView>(R.id.login_get_code) }
    private val pwd by lazy { findViewById<EditText>(R.id.login_pwd) }
    private val pwdConfirm by lazy { findViewById<EditText>(R.id.login_pwd_confirm) }
    private val submit by lazy { findViewById<TextView>(R.id.login_submit) }
    private val switchMode by lazy { findViewById<TextView>(R.id.login_switch_mode) }
    private val forget by lazy { findViewById<View>(R.id.login_forget) }
    private val wechat by lazy { findViewById<View>(R.id.login_wechat) }

    override fun provideLayout(): Int = R.layout.login_activity_login

    override fun initView() {
        mPresenter?.attachView(this)
        // Each value is stored through toString, so an Int extra becomes its digits, and a null
        // extra stays null.
        intent.extras?.let { extras -> extras.keySet().forEach { inputs[it] = extras.get(it)?.toString() } }
        intent.getStringExtra(ARouterConstants.LOGIN_FROM)?.let { mPresenter?.setLoginFrom(it) }
        // Only the typed number is passed; the request and the lock of this button happen in
        // countDownTask.
        getCode.setOnClickListener { mPresenter?.checkMobileB4CountDownTask(phone.text.toString()) }
        switchMode.setOnClickListener {
            // The flag flips before showPage so that the title, the fields and the switch label
            // are redrawn for the new mode.
            byPassword = !byPassword
            showPage(LoginContactType.Login)
        }
        forget.setOnClickListener { showPage(LoginContactType.ChangePwd) }
        wechat.visibility = if (BaseApplication.isCanWx()) View.VISIBLE else View.GONE
        wechat.setOnClickListener { mPresenter?.invokeWXApp() }
        findViewById<View>(R.id.login_agreement).setOnClickListener { mPresenter?.onAgreementClick() }
        submit.setOnClickListener {
            // ConfirmPWd is tested first and password Login second; ChangePwd, ThirdLogin and code
            // Login all end in doLoginByCode, and getLoginType is what lets the presenter tell
            // them apart.
            when {
                page == LoginContactType.ConfirmPWd -> mPresenter?.setNewPwd(pwd.text.toString(), pwdConfirm.text.toString())
                page == LoginContactType.Login && byPassword -> mPresenter?.doLoginByPwd(phone.text.toString(), pwd.text.toString())
                else -> mPresenter?.doLoginByCode(phone.text.toString(), code.text.toString())
            }
        }
        // An explicit state extra wins; under the normal state, an access-token extra by itself
        // still opens the bind-phone page.
        showPage(
            when (intent.getIntExtra(LOGINPAGE.TO_LOGIN_INTENT_LOGIN_STATE, LOGINPAGE.LOGIN_STATE_NORMAL)) {
                LOGINPAGE.LOGIN_STATE_BINDPHONE -> LoginContactType.ThirdLogin
                LOGINPAGE.LOGIN_STATE_CHANGEPWD -> LoginContactType.ChangePwd
                else -> if (inputs[LOGINPAGE.TO_LOGIN_INTENT_LOGIN_ACCESS_TOKEN] != null) LoginContactType.ThirdLogin else LoginContactType.Login
            }
        )
    }

    override fun getContext(): Context = this

    override fun showLoading(show: Boolean) {
        mStateLayout.showLoading(show)
    }

    override fun hideLoading() {
        mStateLayout.showContent()
    }

    override fun getInput(key: String): String? = inputs[key]

    override fun putValue(key: String, value: String?) {
        inputs[key] = value
    }

    override fun showPage(type: LoginContactType) {
        page = type
        // Password fields replace the code row only on ConfirmPWd and on Login in password mode;
        // ThirdLogin and ChangePwd always take a code, whatever byPassword holds.
        val password = type == LoginContactType.ConfirmPWd || (type == LoginContactType.Login && byPassword)
        title.text = when (type) {
            LoginContactType.Login -> if (byPassword) "密码登录" else "手机号登录"
            LoginContactType.ThirdLogin -> "绑定手机号"
            LoginContactType.ChangePwd -> "验证手机号"
            LoginContactType.ConfirmPWd -> "设置新密码"
        }
        phone.visibility = if (type == LoginContactType.ConfirmPWd) View.GONE else View.VISIBLE
        codeRow.visibility = if (password) View.GONE else View.VISIBLE
        pwd.visibility = if (password) View.VISIBLE else View.GONE
        pwdConfirm.visibility = if (type == LoginContactType.ConfirmPWd) View.VISIBLE else View.GONE
        switchMode.visibility = if (type == LoginContactType.Login) View.VISIBLE else View.GONE
        // The label names the other mode: in password mode it offers code login.
        switchMode.text = if (byPassword) "验证码登录" else "密码登录"
        // Forgot-password is shown exactly when the mode switch is, which means only on Login.
        forget.visibility = switchMode.visibility
        submit.text = if (type == LoginContactType.ChangePwd) "下一步" else if (type == LoginContactType.ConfirmPWd) "确定" else "登录"
    }

    override fun getLoginType(): LoginContactType = page

    override fun countDownTask(mobile: String) {
        // The request goes out before the button locks, and nothing here reopens the button before
        // the timer finishes.
        mPresenter?.requestVcodeFromServer(mobile)
        getCode.isEnabled = false
        // 60 000 ms with ticks every 1 000 ms; integer division truncates, so 59 400 ms left shows
        // 59s.
        timer = object : CountDownTimer(60_000, 1_000) {
            override fun onTick(millisUntilFinished: Long) {
                getCode.text = "${millisUntilFinished / 1000}s"
            }

            override fun onFinish() {
                getCode.isEnabled = true
                getCode.text = "获取验证码"
            }
        }.start()
    }

    override fun clearInput() {
        // Clears the text only; page, byPassword and inputs keep their values.
        listOf(phone, code, pwd, pwdConfirm).forEach { it.setText("") }
    }

    override fun onDestroy() {
        // Cancelled first so a pending tick or finish cannot touch the views of a destroyed
        // activity.
        timer?.cancel()
        super.onDestroy()
    }
}
