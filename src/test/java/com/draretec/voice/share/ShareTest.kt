/*
 * Exercises the share service that is looked up by its router path: the share sheet, sharing to
 * WeChat Moments, cancelling, and WeChat sign-in with and without the WeChat package installed.
 * Each test builds a bare host screen and calls the service. It then taps views in the latest
 * dialog and reads what ShareAction.SHARED and WXApiImplV10.SENT collected, clearing them first
 * because they persist across tests.
 */
package com.draretec.voice.share

import android.content.Intent
import android.content.pm.PackageInfo
import android.support.v4.app.Fragment
import android.view.View
import android.widget.TextView
import com.draretec.voice.baselib.ServiceRouter
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.base.TransparentFragmentActivity
import com.draretec.voice.baselib.provider.route.ShareService
import com.draretec.voice.baselib.provider.route.SharedCallBack
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXApiImplV10
import com.umeng.socialize.ShareAction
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
class ShareTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * The host names a plain Fragment as its content, so the screen shows nothing besides what the
     * service adds.
     */
    private fun screen(): BaseFragmentActivity {
        val intent = Intent(app, BaseFragmentActivity::class.java)
            .putExtra(TransparentFragmentActivity.INTENT_PARAMS_FRAGMENT_NAME, Fragment::class.java.name)
        return Robolectric.buildActivity(BaseFragmentActivity::class.java, intent).setup().get()
    }

    /**
     * Only a package named as WeChat's is registered; apart from this, the two sign-in tests do
     * the same thing.
     */
    private fun installWeChat() =
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })

    private fun service() = ServiceRouter.getService("/share/ShareServiceImp") as ShareService

    /** The app's own toasts show their text in a view of their own. */
    private fun latestToast() = (ShadowToast.getLatestToast().view as TextView).text.toString()

    /**
     * Records the last callback as a word; an empty result means that no callback came.
     */
    private class Outcome : SharedCallBack {
        var result = ""
        override fun onSuccess() { result = "success" }
        override fun onCancel() { result = "cancel" }
        override fun onFailed() { result = "failed" }
    }

    @Test
    fun shareSheetSharesToMoments() {
        // tapping a target reports the daily share task first
        installWeChat()
        ShareAction.SHARED.clear()
        val outcome = Outcome()
        service().share(screen(), "http://h5.example/room/7", "七号房", "来聊天", "", "", outcome)
        val sheet = ShadowDialog.getLatestDialog()
        sheet.findViewById<View>(R.id.share_wxcircle).performClick()
        // One record is kept per share: the platform, then url, title and text, joined by "|",
        // with an empty last field here.
        assertEquals(listOf("WEIXIN_CIRCLE|http://h5.example/room/7|七号房|来聊天|"), ShareAction.SHARED)
        assertEquals("朋友圈分享成功", latestToast())
        assertEquals("success", outcome.result)
        // Tapping a share target also closes the sheet.
        assertFalse(sheet.isShowing)
    }

    @Test
    fun sheetOffersOnlyWeChatAndCancelSharesNothing() {
        ShareAction.SHARED.clear()
        val outcome = Outcome()
        service().share(screen(), "http://h5.example/room/7", "七号房", "来聊天", "", "", outcome)
        val sheet = ShadowDialog.getLatestDialog()
        val shown = listOf(R.id.share_wechat, R.id.share_wxcircle, R.id.share_qq, R.id.share_qzone, R.id.share_sina, R.id.share_copyurl)
            .filter { sheet.findViewById<View>(it).visibility == View.VISIBLE }
        assertEquals(listOf(R.id.share_wechat, R.id.share_wxcircle), shown)
        sheet.findViewById<View>(R.id.action_cancel_share).performClick()
        assertEquals("您取消了分享", latestToast())
        assertFalse(sheet.isShowing)
        assertTrue(ShareAction.SHARED.isEmpty())
        // Cancelling on the sheet does not reach the caller's callback, so the result stays empty.
        assertEquals("", outcome.result)
    }

    @Test
    fun weChatSignInAsksWeChatForTheUserInfo() {
        installWeChat()
        WXApiImplV10.SENT.clear()
        service().login(screen())
        // single() fails unless exactly one request was sent, and the cast fails unless that
        // request is an auth request.
        val request = WXApiImplV10.SENT.single() as SendAuth.Req
        assertEquals("snsapi_userinfo", request.scope)
    }

    @Test
    fun signInWithoutWeChatSaysSo() {
        WXApiImplV10.SENT.clear()
        service().login(screen())
        // This message is read as the toast's plain text, unlike latestToast, which reads a custom
        // view.
        assertEquals("您没有安装该软件或者版本太低，请安装后登录", ShadowToast.getTextOfLatestToast())
        // No request is sent to WeChat when it is not installed.
        assertTrue(WXApiImplV10.SENT.isEmpty())
    }
}
