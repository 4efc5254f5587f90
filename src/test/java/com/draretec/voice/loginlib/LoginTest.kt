/*
 * Tests the login module under Robolectric: code login started from the main screen, form checks,
 * refused credentials, password change, quick login with a host account, and the login gate for
 * guests. The LoginActivity extensions type into views, click them and request a code by view id.
 * Tests then check two places: what the backend recorded in Backend.state (sent codes, tokens,
 * accounts) and what the app stored through SpManager. Answers that need the backend are awaited
 * with waitUntil. Form-check toasts are read at once, because they appear before any request is
 * made.
 */
package com.draretec.voice.loginlib

import android.view.View
import android.widget.EditText
import backend.Backend
import com.draretec.voice.baselib.ServiceRouter
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.baselib.provider.route.LoginService
import com.draretec.voice.baselib.provider.route.NeedLoginService
import com.draretec.voice.loginlib.quicklogin.QuickLoginActivity
import com.draretec.voice.loginlib.ui.LoginActivity
import com.draretec.voice.sdk.SyMainActivity
import com.draretec.voice.test.runFor
import com.draretec.voice.test.useBackend
import com.draretec.voice.test.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginTest {

    /**
     * setText runs text watchers synchronously, but nothing here idles the looper, so posted work
     * still waits for the caller.
     */
    private fun LoginActivity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    private fun LoginActivity.click(id: Int) = findViewById<View>(id).performClick()

    /** Asks for a code on the screen and gives the one the backend sent. */
    private fun LoginActivity.requestCode(phone: String): String {
        // The phone's old entry is removed so the wait below sees only the code sent for this
        // request.
        Backend.state.sms.remove(phone)
        type(R.id.login_phone, phone)
        click(R.id.login_get_code)
        assertTrue(waitUntil { Backend.state.sms[phone] != null })
        // Each sms entry is a pair whose first element is the code; !! cannot fail once the wait
        // has passed.
        return Backend.state.sms[phone]!!.first
    }

    @Test
    fun logInWithTheTextMessageCodeFromTheMainScreen() {
        useBackend()
        // The main screen is built first and kept alive through the login, then torn down at the
        // end so it does not outlive the test.
        val main = Robolectric.buildActivity(SyMainActivity::class.java).setup()
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // requestCode runs before the outer type call because arguments are evaluated first, so
        // the phone is filled and the code fetched before the code field is set.
        activity.type(R.id.login_code, activity.requestCode("13800000001"))
        activity.click(R.id.login_submit)
        // Finishing the activity is the sign that the login went through.
        assertTrue(waitUntil { activity.isFinishing })
        // the guest's requests still under way don't undo the login
        runFor(3_000)
        // The token the app stored must map, in the backend's token table, to the account that
        // logged in.
        assertEquals(10001, Backend.state.tokens[SpManager.getAccessToken()])
        assertEquals("em10001", SpManager.getEmUserName())
        main.pause().stop().destroy()
    }

    @Test
    fun theFormIsCheckedBeforeAnythingIsSent() {
        useBackend()
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // Seven digits are too few; the toast is checked without waiting, so this check happens
        // before any request.
        activity.type(R.id.login_phone, "1380000")
        activity.click(R.id.login_get_code)
        assertEquals("请正确输入手机号", ShadowToast.getTextOfLatestToast())
        activity.type(R.id.login_phone, "13800000001")
        // A three-character code fails the local check before submission.
        activity.type(R.id.login_code, "123")
        activity.click(R.id.login_submit)
        assertEquals("验证码错误，请重新输入", ShadowToast.getTextOfLatestToast())
        activity.click(R.id.login_switch_mode)
        // After switching to password mode, five characters fall one short of the six-character
        // minimum.
        activity.type(R.id.login_pwd, "12345")
        activity.click(R.id.login_submit)
        assertEquals("密码不得少于6位", ShadowToast.getTextOfLatestToast())
        // An empty token after all three attempts shows that none of them logged in.
        assertEquals("", SpManager.getAccessToken())
    }

    @Test
    fun wrongCodeOrPasswordIsRefused() {
        useBackend()
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // The code is requested so the backend expects one, but the six zeros typed next are not
        // that code.
        activity.requestCode("13800000002")
        activity.type(R.id.login_code, "000000")
        activity.click(R.id.login_submit)
        // These refusals come from the backend, so unlike the form-check toasts they must be
        // waited for.
        assertTrue(waitUntil { ShadowToast.getTextOfLatestToast() == "验证码输入错误" })
        activity.click(R.id.login_switch_mode)
        activity.type(R.id.login_pwd, "wrong-pass")
        activity.click(R.id.login_submit)
        assertTrue(waitUntil { ShadowToast.getTextOfLatestToast() == "密码错误" })
        assertFalse(activity.isFinishing)
        assertEquals("", SpManager.getAccessToken())
    }

    @Test
    fun changePasswordThenLogInWithIt() {
        useBackend()
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // The forget link switches the screen into the change-password flow, which first checks a
        // code and then shows the confirm field.
        activity.click(R.id.login_forget)
        activity.type(R.id.login_code, activity.requestCode("13800000002"))
        activity.click(R.id.login_submit)
        assertTrue(waitUntil { activity.findViewById<View>(R.id.login_pwd_confirm).visibility == View.VISIBLE })
        activity.type(R.id.login_pwd, "newpass88")
        activity.type(R.id.login_pwd_confirm, "newpass88")
        activity.click(R.id.login_submit)
        assertTrue(waitUntil { activity.isFinishing })
        // The backend's account record must hold the new password, not only the app's state.
        assertEquals("newpass88", Backend.state.accounts["13800000002"]!!["password"])
    }

    @Test
    fun quickLoginWithTheHostAccount() {
        useBackend()
        // The host account is stored before QuickLoginActivity starts, because the activity reads
        // it while being set up.
        SpManager.setThirdUserInfo("letv-uid-10002")
        val activity = Robolectric.buildActivity(QuickLoginActivity::class.java).setup().get()
        assertTrue(waitUntil { activity.isFinishing })
        // The host account logs in as backend user 10002.
        assertEquals(10002, Backend.state.tokens[SpManager.getAccessToken()])
        // with no host account the login screen opens instead
        SpManager.setThirdUserInfo("")
        val next = Robolectric.buildActivity(QuickLoginActivity::class.java).setup().get()
        // With an empty host account, the started intent must target LoginActivity, and the
        // quick-login screen finishes itself.
        assertEquals(LoginActivity::class.java.name, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className)
        assertTrue(next.isFinishing)
    }

    @Test
    fun guestsAreAskedToLogIn() {
        // No useBackend and no token here, so the app starts as a guest.
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val needLogin = ServiceRouter.getService("/voice/needlogin/init") as NeedLoginService
        // For a guest the check returns true and shows a dialog.
        assertTrue(needLogin.checkNeedLogin(activity))
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        (ServiceRouter.getService("/login/LoginService") as LoginService).login(activity)
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // Any non-empty token is enough for the check to treat the app as logged in.
        SpManager.setAccessToken("t")
        assertFalse(needLogin.checkNeedLogin(activity))
    }
}
