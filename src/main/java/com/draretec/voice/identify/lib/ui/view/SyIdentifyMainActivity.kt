/*
 * Shows whether the current user has passed real-name verification and offers the scan to those
 * who have not. The state is read in onResume, so coming back from the scan page shows whatever
 * SpManager holds at that point.
 */
package com.draretec.voice.identify.lib.ui.view

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.draretec.voice.baselib.ServiceRouter
import com.draretec.voice.baselib.base.BaseActivity
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.baselib.widget.TitleLayout
import com.draretec.voice.identify.lib.R

/**
 * The real-name page: whether the user is verified (auth_model 2), and the way to verify if not.
 */
@Route(path = "/identify/main")
class SyIdentifyMainActivity : BaseActivity() {
    private val mTitleLayout by lazy { findViewById<TitleLayout>(R.id.identify_main_titlelayout) }
    private val mStateView by lazy { findViewById<TextView>(R.id.identify_main_state) }
    private val mBtnScan by lazy { findViewById<Button>(R.id.identify_main_btn_scan) }

    override fun provideLayout(): Int = R.layout.activity_sy_identify_main

    override fun initView() {
        mTitleLayout.setOnBackClickListener(View.OnClickListener { finish() })
        // back here after the scan, so the scan does not open this page again
        mBtnScan.setOnClickListener {
            // ServiceRouter.build may return null, and then the tap does nothing.
            ServiceRouter.build("/identify/scan")?.withBoolean("is_from_set", false)?.navigation(this)
        }
    }

    override fun onResume() {
        super.onResume()
        // A missing user or auth_model counts as not verified. Only the value 2 hides the scan
        // button, so auth_model 0 still shows it.
        val verified = SpManager.getCurrentUserInfo()?.auth_model == 2
        mStateView.setText(if (verified) R.string.identify_main_done else R.string.identify_main_not_done)
        mBtnScan.visibility = if (verified) View.GONE else View.VISIBLE
    }
}
