/*
 * Shows the bean balance and the shine value and routes to the pages around them. The title's
 * right button opens WalletDetailActivity on the default detail type. The top-up view opens the
 * charge page with argument "0", and the shine row opens ShiningValuesActivity. Both numbers come
 * from two separate requests made in onResume, each bound with bindAutoDispose. Either may land
 * first, and a failure in one leaves the other untouched.
 */
package com.draretec.voice.mine.view.activity

import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.draretec.voice.baselib.ServiceRouter
import com.draretec.voice.baselib.base.BaseActivity
import com.draretec.voice.baselib.util.AppUtil
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.widget.TitleLayout
import com.draretec.voice.mine.R
import com.draretec.voice.mine.utils.MineConstants
import com.draretec.voice.network.base.BaseHttpLoader
import com.draretec.voice.voice.lib.api.impl.MineServiceImpl as MineApi

/**
 * 我的钱包: the bean balance with top-up and its records, and the shine value, which opens the
 * shine page.
 */
@Route(path = "/mine/MyWalletActivity")
class MyWalletActivity : BaseActivity() {

    private val titleLayout by lazy { findViewById<TitleLayout>(R.id.mine_wallet_title) }
    private val coinText by lazy { findViewById<TextView>(R.id.mine_wallet_coin) }
    private val shineText by lazy { findViewById<TextView>(R.id.mine_wallet_shine) }

    override fun provideLayout(): Int = R.layout.mine_activity_wallet

    override fun initView() {
        titleLayout.setLeftClickListener(View.OnClickListener { finish() })
        titleLayout.setRightClickListener(View.OnClickListener {
            // The detail type is passed under the same key that WalletDetailFragment reads its
            // record type from.
            ServiceRouter.build("/mine/WalletDetailActivity")
                    ?.withInt(MineConstants.Keys.getDetailTypeKey(), MineConstants.Keys.getDetailTypeDefault())
                    ?.navigation(this)
        })
        // The charge page gets the fixed argument "0" here.
        findViewById<View>(R.id.mine_wallet_top_up).setOnClickListener { AppUtil.goChargeActivity(this, "0") }
        findViewById<View>(R.id.mine_wallet_shine_layout).setOnClickListener {
            ServiceRouter.start("/mine/ShiningValuesActivity")
        }
    }

    /**
     * Read again each time, so a top-up or an exchange shows on return.
     */
    override fun onResume() {
        super.onResume()
        // A null payload shows "0" rather than keeping the old value. A failure only logs.
        BaseHttpLoader.observeSync(MineApi.getMyWallet())
                .`as`(bindAutoDispose())
                .subscribe({ coinText.text = it.data?.coin_amount ?: "0" }, { LogUtils.e(it.message) })
        // shine_amount falls back to 0 before toString, so a missing payload shows "0", as the
        // coin field does.
        BaseHttpLoader.observeSync(MineApi.getMyShine())
                .`as`(bindAutoDispose())
                .subscribe({ shineText.text = (it.data?.shine_amount ?: 0).toString() }, { LogUtils.e(it.message) })
    }
}
