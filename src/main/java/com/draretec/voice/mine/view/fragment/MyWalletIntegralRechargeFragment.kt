/*
 * Shows the bean balance and a list of shine-to-bean packages, and exchanges one on tap. Every
 * request goes through MyWalletIntegralRechargeModel and is bound with bindAutoDispose. After a
 * successful buy, the balance is read again. When the host is ShiningValuesActivity, the host's
 * shine value is reloaded too, since both numbers change.
 */
package com.draretec.voice.mine.view.fragment

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.bean.IntegralMenuListBean
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.util.ToastUtils
import com.draretec.voice.mine.ErrorConsumer
import com.draretec.voice.mine.R
import com.draretec.voice.mine.model.MyWalletIntegralRechargeModel
import com.draretec.voice.mine.view.activity.ShiningValuesActivity

/**
 * 兑换: the bean balance and the packages shine buys; a tap exchanges one.
 */
@Route(path = "/mine/MyWalletIntegralRechargeFragment")
class MyWalletIntegralRechargeFragment : BaseFragment() {

    private val model = MyWalletIntegralRechargeModel()
    private val balanceText by lazy { findViewById<TextView>(R.id.mine_exchange_balance) }
    private val menuList by lazy { findViewById<RecyclerView>(R.id.mine_exchange_list) }

    /**
     * Each row shows the package's shine cost and coin yield through one formatted string.
     */
    private val adapter = object : BaseQuickAdapter<IntegralMenuListBean.Item, BaseViewHolder>(R.layout.mine_item_exchange, mutableListOf()) {
        override fun convert(helper: BaseViewHolder, item: IntegralMenuListBean.Item) {
            helper.setText(R.id.mine_exchange_item_text, mContext.getString(R.string.mine_exchange_item, item.shine, item.coin))
        }
    }

    override fun provideLayout(): Int = R.layout.mine_fragment_exchange

    override fun initView(rootView: View) {
        menuList.layoutManager = LinearLayoutManager(context)
        // The tapped package is read from the adapter's current data by position, so an empty menu
        // offers nothing to tap.
        adapter.setOnItemClickListener { _, _, position -> exchange(adapter.data[position]) }
        menuList.adapter = adapter
    }

    override fun onLazyLoadOnce() {
        // The balance and the menu load side by side; neither waits for the other.
        loadWallet()
        model.getIntegralMenu()
                .`as`(bindAutoDispose())
                .subscribe({ adapter.setNewData(it.data?.list ?: emptyList()) }, { LogUtils.e(it.message) })
    }

    private fun loadWallet() {
        model.getMyWallet()
                .`as`(bindAutoDispose())
                .subscribe({
                    // A missing amount shows as "0" in the balance text.
                    balanceText.text = getString(R.string.mine_wallet_balance, it.data?.coin_amount ?: "0")
                }, { LogUtils.e(it.message) })
    }

    private fun exchange(item: IntegralMenuListBean.Item) {
        // Failures go to ErrorConsumer, and nothing is reloaded then.
        model.buyIntegral(item.id)
                .`as`(bindAutoDispose())
                .subscribe({
                    ToastUtils.show(getString(R.string.mine_exchange_success))
                    // The balance is read again from the server rather than adjusted locally.
                    // Under any host other than ShiningValuesActivity, the cast below gives null
                    // and only the balance updates.
                    loadWallet()
                    (mActivity as? ShiningValuesActivity)?.loadShine()
                }, ErrorConsumer)
    }
}
