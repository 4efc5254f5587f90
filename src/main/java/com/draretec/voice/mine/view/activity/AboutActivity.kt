/*
 * Shows the app version and opens the user agreement or privacy policy in the shared web page. The
 * web page is reached through the "/base/SyWebActivity" route, with the address and title as
 * extras.
 */
package com.draretec.voice.mine.view.activity

import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.draretec.voice.baselib.ServiceRouter
import com.draretec.voice.baselib.base.BaseActivity
import com.draretec.voice.baselib.config.AppConfig
import com.draretec.voice.baselib.widget.TitleLayout
import com.draretec.voice.mine.R

/**
 * 关于我们: the version and the agreements.
 */
@Route(path = "/mine/AboutActivity")
class AboutActivity : BaseActivity() {

    override fun provideLayout(): Int = R.layout.mine_activity_about

    override fun initView() {
        findViewById<TitleLayout>(R.id.mine_about_title).setLeftClickListener(View.OnClickListener { finish() })
        // Shows "V" followed by the version text as it comes, for example "V2.1.0".
        findViewById<TextView>(R.id.mine_about_version).text = "V" + AppConfig.AnalyticsConfig.getVersion()
        findViewById<View>(R.id.mine_about_licence).setOnClickListener {
            // The address comes from string resources, while the title is fixed Chinese text.
            openPage(getString(R.string.url_user_agreement), "用户协议")
        }
        findViewById<View>(R.id.mine_about_privacy).setOnClickListener {
            openPage(getString(R.string.url_user_privacy_agreement), "隐私协议")
        }
    }

    /**
     * If no postcard is found, the ?. chain stops and nothing opens.
     */
    private fun openPage(url: String, title: String) {
        ServiceRouter.getPostcard("/base/SyWebActivity")
                ?.withString("base_web_url", url)
                ?.withString("base_web_title", title)
                ?.navigation()
    }
}
