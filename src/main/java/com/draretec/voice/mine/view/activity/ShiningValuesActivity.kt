/*
 * Shows the shine value, opens its income records from the title, and hosts
 * MyWalletIntegralRechargeFragment below for exchanges. loadShine is public so that fragment can
 * call it after a successful exchange. That keeps the number here in step with the shine just
 * spent.
 */
package com.draretec.voice.mine.view.activity

import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.draretec.voice.baselib.ServiceRouter
import com.draretec.voice.baselib.base.BaseActivity
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.widget.TitleLayout
import com.draretec.voice.mine.R
import com.draretec.voice.mine.utils.MineConstants
import com.draretec.voice.mine.view.fragment.MyWalletIntegralRechargeFragment
import com.draretec.voice.network.base.BaseHttpLoader
import com.draretec.voice.voice.lib.api.impl.MineServiceImpl as MineApi

/**
 * 蜜糖: the shine value, its records, and the exchange into beans below it.
 */
@Route(path = "/mine/ShiningValuesActivity")
class ShiningValuesActivity : BaseActivity() {

    private val titleLayout by lazy { findViewById<TitleLayout>(R.id.mine_shine_title) }
    private val shineText by lazy { findViewById<TextView>(R.id.mine_shine_value) }

    override fun provideLayout(): Int = R.layout.mine_activity_shining_values

    override fun initView() {
        titleLayout.setLeftClickListener(View.OnClickListener { finish() })
        titleLayout.setRightClickListener(View.OnClickListener {
            // Unlike the wallet page, the records here open on the shine-income type,
            // getValueFirstType.
            ServiceRouter.build("/mine/WalletDetailActivity")
                    ?.withInt(MineConstants.Keys.getDetailTypeKey(), MineConstants.Keys.getValueFirstType())
                    ?.navigation(this)
        })
        // The add runs only while the container is empty, so a recreated activity keeps the
        // restored fragment instead of stacking another.
        if (supportFragmentManager.findFragmentById(R.id.mine_shine_exchange) == null) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.mine_shine_exchange, MyWalletIntegralRechargeFragment()).commit()
        }
        loadShine()
    }

    /**
     * Called once from initView and again after each exchange. The call is bound to the activity,
     * and a failure only logs.
     */
    fun loadShine() {
        BaseHttpLoader.observeSync(MineApi.getMyShine())
                .`as`(bindAutoDispose())
                .subscribe({ shineText.text = (it.data?.shine_amount ?: 0).toString() }, { LogUtils.e(it.message) })
    }
}
