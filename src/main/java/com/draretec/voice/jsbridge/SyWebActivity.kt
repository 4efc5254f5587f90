/*
 * Hosts SyWebJsFragment in sy_web_container and gives it the intent extras as arguments. The
 * container check keeps a second fragment from being added when the activity is recreated and the
 * fragment manager has already restored the first.
 */
package com.draretec.voice.jsbridge

import com.alibaba.android.arouter.facade.annotation.Route
import com.draretec.voice.baselib.R
import com.draretec.voice.baselib.base.BaseActivity

/**
 * The web page as a screen of its own: SyWebJsFragment with the intent's extras (base_web_url,
 * base_web_title, ...).
 */
@Route(path = "/base/SyWebActivity")
class SyWebActivity : BaseActivity() {

    override fun provideLayout(): Int = R.layout.jsbridge_activity_web

    override fun initView() {
        if (supportFragmentManager.findFragmentById(R.id.sy_web_container) == null) {
            val fragment = SyWebJsFragment()
            fragment.arguments = intent.extras
            supportFragmentManager.beginTransaction().add(R.id.sy_web_container, fragment).commit()
        }
    }
}
