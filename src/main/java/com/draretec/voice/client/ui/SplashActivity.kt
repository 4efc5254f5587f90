/*
 * Runs the splash screen: it asks the presenter for a launch image, requests permission and
 * location only after the privacy agreement, then either shows that image or moves on via
 * getUserInfo. setLuanchView stores the image bean, onPermissionGranted shows it at once or polls
 * for it, and showLaunchView adds click routing and a three-second hand-off. The presenter
 * callback and the poller share mLaunchView, hasShowLaunch and mCountNum.
 */
package com.draretec.voice.client.ui

import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.ImmersionBar
import com.draretec.voice.baselib.ServiceRouter
import com.draretec.voice.baselib.base.BaseMVPActivity
import com.draretec.voice.baselib.provider.route.StatsUtilService
import com.draretec.voice.baselib.provider.route.VoiceService
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.client.R
import com.draretec.voice.client.bean.LaunchViewBean
import com.draretec.voice.client.contact.SplashContact
import com.draretec.voice.client.presenter.SplashPresenter
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class SplashActivity : BaseMVPActivity<SplashPresenter>(), SplashContact.View {

    override fun getActivity(): FragmentActivity {
        return this
    }

    private var mLaunchView: LaunchViewBean? = null
    private var mCountNum: Int = 0
    private var hasShowLaunch: Boolean = false
    private var mTicks: Disposable? = null
    private val mView by lazy { findViewById<ImageView>(R.id.splash_launch_view) }
    private val mViewBg by lazy { findViewById<RelativeLayout>(R.id.splash_launch_view_bg) }

    override fun isDarkStatusBar(): Boolean {
        return false
    }

    override fun provideLayout(): Int {
        return R.layout.activity_splash
    }

    override fun onDestroy() {
        // Disposing stops the one-second poller, so its ticks no longer reach the presenter after
        // the activity is gone.
        mTicks?.dispose()
        super.onDestroy()
    }

    override fun onPermissionGranted(isGranted: Boolean) {
        LogUtils.e(SplashActivity::class.java.simpleName, "onPermissionGranted $isGranted")
        // If the bean arrived before this callback, the image is shown at once and no polling
        // starts.
        if (mLaunchView == null) {
            // Poll each second: show the launch view once it has arrived, otherwise move on at the third tick
            mTicks = Observable.interval(1, TimeUnit.SECONDS).repeat(3).subscribe {
                if (!hasShowLaunch) {
                    // Ticks come at about 1 s, 2 s and 3 s, so a bean seen on tick 1 or 2 is
                    // shown, while the third tick calls getUserInfo whatever has arrived.
                    if (++mCountNum == 3) {
                        mPresenter?.getUserInfo()
                    } else if (mLaunchView != null) {
                        // Setting the flag makes every later tick skip its body, so the image is
                        // shown only once.
                        hasShowLaunch = true
                        // RxJava delivers interval ticks on its computation scheduler, so the view
                        // work is posted to the UI thread.
                        runOnUiThread {
                            showLaunchView()
                        }
                    }
                }
            }
        } else {
            showLaunchView()
        }
    }

    override fun initView() {
        super.initView()
        LogUtils.print("dev", "mPresenter $mPresenter")
        mPresenter?.attachView(this)
        mPresenter?.getLaunchView()
        mPresenter?.showPrivacyAgreement(this) {
            mPresenter?.requestPermission()
            mPresenter?.getLocation()
        }
        ImmersionBar.with(this).fullScreen(true).transparentNavigationBar().init()

        val map = mapOf("page" to "splash")
        val service = ServiceRouter.getService("/stats/analytics") as? StatsUtilService
        service?.onEvent(this, "splashPageExposure", map)
    }

    override fun setLuanchView(bean: LaunchViewBean) {
        // A bean with an empty image is ignored, which leaves mLaunchView null so the poller runs
        // to its third tick.
        if (bean.image.isNotEmpty()) {
            mLaunchView = bean
            mView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.splash)!!)
            ImageLoader.showImg(mLaunchView?.image, mView, R.color.color_ffffff, noDefaultImgColor = true)
        }
    }

    private fun showLaunchView() {
        mView.setOnClickListener {
            // Jump type 1 opens the link in the web page route with an empty title, and types
            // other than 1 and 2 make the click do nothing.
            if (mLaunchView != null && mLaunchView!!.jump_type == 1) {
                mPresenter?.getUserInfo()
                ServiceRouter.build("/base/SyWebActivity")?.withString("base_web_url", mLaunchView?.jump_link)
                        ?.withString("base_web_title", "")?.navigation()
            } else if (mLaunchView != null && mLaunchView!!.jump_type == 2) {
                // For jump type 2 the link is read as a room number, and a null link gives room 0.
                mPresenter?.getUserInfo()
                (ARouter.getInstance().build("/voice/chatRoom").navigation() as? VoiceService)?.joinRoom(mLaunchView?.jump_link?.toInt()
                        ?: 0, "splash_ad")
            }
        }
        mViewBg.visibility = View.VISIBLE
        // Without a click, the launch view stays for three seconds before the splash moves on; a
        // click has moved on already.
        Observable.timer(3, TimeUnit.SECONDS).subscribe {
            if (!isFinishing) mPresenter!!.getUserInfo()
        }
    }
}
