/*
 * Builds the account settings screen: rows are tied to one click handler, cache size and version
 * labels are filled in, and taps open other pages, confirm dialogs or services looked up through
 * ARouter or ServiceRouter. initView wires the listeners and sets the static text once. onResume
 * recomputes the identity status and which account rows are shown, so the screen follows login
 * changes made on other pages. Update checks go out through SettingPresenter and come back in
 * showUpdateInfo. Logout clears stored session data, then informs the IM, event, message center,
 * login and socket parts before closing.
 */
package com.draretec.voice.mine

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.baselib.BaseApplication
import com.draretec.voice.baselib.ServiceRouter
import com.draretec.voice.baselib.base.BaseMVPActivity
import com.draretec.voice.baselib.bean.LoginChangeEvent
import com.draretec.voice.baselib.bean.SyUpdateInfoBean
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.constant.ARouterConstants
import com.draretec.voice.baselib.config.AppConfig
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.baselib.provider.route.FeedBackService
import com.draretec.voice.baselib.provider.route.IMService
import com.draretec.voice.baselib.provider.route.LoginService
import com.draretec.voice.baselib.provider.route.MessageCenterService
import com.draretec.voice.baselib.provider.route.UpdateServcie
import com.draretec.voice.baselib.provider.route.WsService
import com.draretec.voice.baselib.util.AppUtil
import com.draretec.voice.baselib.util.CacheUtil
import com.draretec.voice.baselib.util.CommonDialog
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.util.LoginChecker
import com.draretec.voice.baselib.util.ToastUtils
import com.draretec.voice.baselib.widget.TitleLayout
import org.greenrobot.eventbus.EventBus

/**
 * Registered under this ARouter path as the View side of SettingContact; row listeners set in
 * initView all lead into onClick below.
 */
@Route(path = "/mine/SettingsActivity")
class SettingsActivity : BaseMVPActivity<SettingPresenter>(), View.OnClickListener, SettingContact.View {

    // 标题栏
    private val titleView: TitleLayout by lazy { findViewById<TitleLayout>(R.id.mine_tl_title_view) }
    //关于我们
    private val mAboutusTextView: TextView by lazy { findViewById<TextView>(R.id.setting_aboutus) }
    //关于我们内容版本显示
    private val mAboutusVersionTextView: TextView by lazy { findViewById<TextView>(R.id.setting_aboutus_version) }
    //修改密码
    private val mChangePwd: android.view.View by lazy { findViewById<View>(R.id.setting_modify_pwd) }
    //清空缓存
    private val mCleanCacheLayout: RelativeLayout by lazy { findViewById<RelativeLayout>(R.id.setting_cleanCache) }
    //缓存大小
    private val mCleanCacheSizeTextView: TextView by lazy { findViewById<TextView>(R.id.setting_cleanCacheSize) }
    //注销按钮
    private val mLogOutBtn: TextView by lazy { findViewById<TextView>(R.id.btn_logout) }
    //身份认证
    private val mIdentityLayout: RelativeLayout by lazy { findViewById<RelativeLayout>(R.id.setting_vertityId) }
    //身份认证
    private val mIdentityTextView: TextView by lazy { findViewById<TextView>(R.id.setting_vertityId_text) }
    //身份认证结果 未认证和已认证
    private val mIdentityResultTextView: TextView by lazy { findViewById<TextView>(R.id.setting_vertityId_result) }
    /**
     * Feedback row, shown or hidden in onResume together with the other account rows; taps are
     * taken by mSettingTextView, not this layout.
     */
    private val mFeedbackLayout: RelativeLayout by lazy { findViewById<RelativeLayout>(R.id.setting_layout_feedback) }
    //用户反馈
    private val mSettingTextView: TextView by lazy { findViewById<TextView>(R.id.setting_feedback) }
    //检测更新
    private val mUpdateLayout: RelativeLayout by lazy { findViewById<RelativeLayout>(R.id.setting_update) }
    //当前版本
    private val mUpdateVersonTextView: TextView by lazy { findViewById<TextView>(R.id.setting_update_verson) }
    //用户协议
    private val mLayoutLicence: RelativeLayout by lazy { findViewById<RelativeLayout>(R.id.setting_layout_licence) }
    //隐私保护协议
    private val mLayoutPrivace: RelativeLayout by lazy { findViewById<RelativeLayout>(R.id.setting_layout_privacy) }

    /**
     * Reads the stored user on every call; with no user, or any auth_model other than 2, the label
     * stays 未认证, and onClick later compares this label text.
     */
    private fun checkIdentityResult() {
        val userInfo = SpManager.getCurrentUserInfo()
        var identity = "未认证"
        if (userInfo != null) {
            if (userInfo.auth_model == 2) {
                identity = "已认证"
            }
        }
        mIdentityResultTextView.text = identity
    }

    /**
     * Returns the layout for this screen; every view id looked up above is expected in it.
     */
    override fun provideLayout(): Int {
        return R.layout.sy_activity_setting
    }

    /**
     * Dispatches on the clicked view's id; each branch matches a view that initView gave this
     * activity as listener.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.setting_aboutus -> {
                ARouter.getInstance().build("/mine/AboutActivity").navigation()
            }
            R.id.setting_cleanCache -> {
                CommonDialog(this)
                        .setMessage("需要清空缓存数据吗?")
                        .setCancelButton("取消").setCancelListener(View.OnClickListener { })
                        .setConfirmButton("确定").setConfirmListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                CacheUtil.clearCache(this@SettingsActivity)
                                // Writes zero directly instead of calling CacheUtil.getCacheSize
                                // again, so later cache growth is not shown until initView runs on
                                // a new instance.
                                mCleanCacheSizeTextView.text = "0.0Byte"
                            }
                        }).show()
            }
            // The password entry opens the login page in change-password state and passes the
            // current access token with it.
            R.id.setting_modify_pwd -> {
                ARouter.getInstance().build("/login/LoginActivity")
                        .withInt(ARouterConstants.LOGINPAGE.TO_LOGIN_INTENT_LOGIN_STATE, ARouterConstants.LOGINPAGE.LOGIN_STATE_CHANGEPWD)
                        .withString(ARouterConstants.LOGINPAGE.TO_LOGIN_INTENT_LOGIN_ACCESS_TOKEN, SpManager.getAccessToken())
                        .navigation()
            }
            R.id.btn_logout -> {
                CommonDialog(this).setMessage("你真的要退出登录吗?").setCancelButton("取消").setCancelListener(View.OnClickListener { })
                        .setConfirmButton("确定").setConfirmListener(object : View.OnClickListener {
                            // Session data is cleared before LoginChangeEvent is posted, so a
                            // subscriber that reads SpManager while handling the event finds
                            // neither the old token nor the old user.
                            override fun onClick(v: View) {
                                // 修改SP数据
                                SpManager.setAccessToken("")
                                SpManager.removeCurrentUserInfo()
                                // 退出IM
                                var imService = ARouter.getInstance().build("/im/app").navigation() as IMService?
                                if (imService != null) {
                                    imService!!.logout()
                                }
                                LogUtils.log("ChatRoomFragment", "SettingsActivity")
                                // 发送注销消息
                                EventBus.getDefault().post(LoginChangeEvent(false))
                                // 重置个人中心
                                var mcService = ARouter.getInstance().build("/messagecenter/update").navigation() as? MessageCenterService
                                // With as?, a route that yields null or another type only skips
                                // that step; the remaining logout steps still run.
                                if (mcService != null) {
                                    mcService!!.resetUserInfo(SyUserBean())
                                }
                                // 注销登录
                                var loginService = ARouter.getInstance().build("/login/LoginService").navigation() as? LoginService
                                if (loginService != null) {
                                    loginService!!.logout(this@SettingsActivity)
                                }
                                // 断开Socket连接
                                var wsService = ARouter.getInstance().build("/ws/login").navigation() as? WsService
                                if (wsService != null) {
                                    wsService!!.disconnect()
                                }
                                // finish runs only inside the confirm listener, after all service
                                // calls, so cancelling the dialog leaves both the screen and the
                                // session unchanged.
                                finish()
                            }
                        }).show()
            }
            R.id.setting_vertityId_text -> {
                // A true result from LoginChecker ends the tap here; the checker receives this
                // activity and the tag "setting".
                val isIntercept = LoginChecker.checkIntercept(this, "setting")
                if (isIntercept) {
                    return
                }
                // Compares the label set by checkIdentityResult, so the status is as of the last
                // onResume; a verified user gets a toast of that label instead of the scan page.
                if (mIdentityResultTextView.text == "已认证") {
                    ToastUtils.show(mIdentityResultTextView.text)
                    return

                }
                ARouter.getInstance().build("/identify/scan").navigation()
            }
            R.id.setting_feedback -> {
                var feedbackService = ServiceRouter.getService("/feedback/load")
                // The is-check smart-casts the looked-up service; a null or any other type leaves
                // the tap without effect.
                if (feedbackService is FeedBackService) {
                    feedbackService.openFeedback(this, 5)
                }
            }
            R.id.setting_update -> {
                // The loading state stays until showUpdateInfo hides it, so it depends on the
                // presenter calling back through this view.
                getMStateLayout().showLoading(true)
                presenter?.checkUpdate2()
            }
            R.id.setting_layout_licence -> {
                // If getPostcard returns null, the safe-call chain stops and no page opens;
                // otherwise the URL and title extras go to the web page.
                ServiceRouter.getPostcard("/base/SyWebActivity")
                        ?.withString("base_web_url", getString(R.string.url_user_agreement))
                        ?.withString("base_web_title", "用户协议")
                        ?.navigation()
            }
            // Same web route as the user agreement, differing only in the URL resource and the
            // title.
            R.id.setting_layout_privacy -> {
                ServiceRouter.getPostcard("/base/SyWebActivity")
                        ?.withString("base_web_url", getString(R.string.url_user_privacy_agreement))
                        ?.withString("base_web_title", "隐私协议")
                        ?.navigation()
            }
        }
    }

    override fun initView() {
        super.initView()
        // Attaching this activity lets the presenter deliver uploadResult and showUpdateInfo back
        // to it.
        presenter?.attachView(this)
        titleView.setLeftClickListener(View.OnClickListener { finish() })
        mAboutusTextView.setOnClickListener(this)
        mChangePwd.setOnClickListener(this)
        mCleanCacheLayout.setOnClickListener(this)
        mIdentityTextView.setOnClickListener(this)
        mLogOutBtn.setOnClickListener(this)
        mSettingTextView.setOnClickListener(this)
        mLayoutLicence.setOnClickListener(this)
        mLayoutPrivace.setOnClickListener(this)
        mUpdateLayout.setOnClickListener(this)

        // The cache size is read only here; afterwards just the clear-cache confirm changes this
        // label.
        val cacheSize = CacheUtil.getCacheSize(this)
        mCleanCacheSizeTextView.text = cacheSize
        // The about row and the update row take versions from two different sources:
        // AppConfig.AnalyticsConfig and AppUtil.getVersionName.
        mAboutusVersionTextView.text = "V" + AppConfig.AnalyticsConfig.getVersion()
        val version = AppUtil.getVersionName(this)
        mUpdateVersonTextView.text = "当前版本" + version

        // Hidden once at creation; onResume never sets the update row back to VISIBLE, so this
        // choice lasts for the activity's life.
        if (!BaseApplication.canMapPositon()) {
            mUpdateLayout.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen, so the identity status and the account rows follow
        // logins or verification done on other pages.
        checkIdentityResult()
        val userInfo = SpManager.getCurrentUserInfo()
        if (userInfo != null) {
            // The four account entries show only for a stored user whose id is below 1000000000;
            // for example id 52 shows them, while id 1000000000 or no stored user hides them.
            if (userInfo.getUserid() < 1000000000) {
                mLogOutBtn.visibility = View.VISIBLE
                mChangePwd.visibility = View.VISIBLE
                mIdentityLayout.visibility = View.VISIBLE
                mFeedbackLayout.visibility = View.VISIBLE
            } else {
                mLogOutBtn.visibility = View.GONE
                mChangePwd.visibility = View.GONE
                mIdentityLayout.visibility = View.GONE
                mFeedbackLayout.visibility = View.GONE
            }
        } else {
            mLogOutBtn.visibility = View.GONE
            mChangePwd.visibility = View.GONE
            mIdentityLayout.visibility = View.GONE
            mFeedbackLayout.visibility = View.GONE
        }
        // Checked on every resume after the account rows; it can only hide the update row, never
        // show it.
        if (BaseApplication.isLetvChannel()) {
            mUpdateLayout.visibility = View.GONE
        }
    }

    override fun uploadResult(isSucess: Boolean) {

    }

    override fun showUpdateInfo(info: SyUpdateInfoBean?) {
        getMStateLayout().hideLoading()
        // Loading is hidden even for a null info, which then shows nothing; a non-null info goes
        // to the UpdateServcie found at /checkverson/init, if that route returns one.
        if (info != null) {
            var updateService = ARouter.getInstance().build("/checkverson/init").navigation() as? UpdateServcie
            if (updateService != null) {
                updateService!!.showUpdateInfo(this, info)
            }
        }
    }
}
