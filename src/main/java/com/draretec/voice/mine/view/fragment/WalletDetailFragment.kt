/*
 * Loads one page of wallet records and shows each amount with a sign. detailType picks which of
 * four list requests is made and, through isIncome, whether amounts get "+" or "-". Both read the
 * same argument, so a row's sign always matches the list it came from. Only the first page of 20
 * is requested, and an empty or failed reply shows the empty view.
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
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.mine.R
import com.draretec.voice.mine.bean.DetailListBean
import com.draretec.voice.mine.utils.MineConstants
import com.draretec.voice.network.base.BaseHttpLoader
import com.draretec.voice.voice.lib.api.impl.MineServiceImpl as MineApi

/**
 * One page of the wallet's records: bean income or outcome, shine income or outcome, as the
 * argument under MineConstants.Keys.getDetailTypeKey() says.
 */
@Route(path = "/mine/WalletDetailFragment")
class WalletDetailFragment : BaseFragment() {

    private val recyclerView by lazy { findViewById<RecyclerView>(R.id.mine_wallet_detail_list) }
    private val emptyView by lazy { findViewById<TextView>(R.id.mine_wallet_detail_empty) }

    private val adapter = object : BaseQuickAdapter<DetailListBean.Detail, BaseViewHolder>(R.layout.mine_item_wallet_detail, mutableListOf()) {
        override fun convert(helper: BaseViewHolder, item: DetailListBean.Detail) {
            helper.setText(R.id.mine_wallet_detail_title, item.title)
            helper.setText(R.id.mine_wallet_detail_time, item.create_time)
            // isIncome reads the arguments each time a row binds. For example, an amount of 30
            // shows "+30" on shine income and "-30" on bean outcome.
            helper.setText(R.id.mine_wallet_detail_amount, (if (isIncome()) "+" else "-") + item.amount)
        }
    }

    override fun provideLayout(): Int = R.layout.mine_fragment_wallet_detail

    override fun initView(rootView: View) {
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
    }

    override fun onLazyLoadOnce() {
        // Coin first is bean income, coin second is bean outcome and value first is shine income.
        // Any other value falls to shine outcome.
        val request = when (detailType()) {
            MineConstants.Keys.getCoinFirstType() -> MineApi.getCoinInComeList(1, PAGE_SIZE)
            MineConstants.Keys.getCoinSecondType() -> MineApi.getCoinOutComeList(1, PAGE_SIZE)
            MineConstants.Keys.getValueFirstType() -> MineApi.getShineInComeList(1, PAGE_SIZE)
            else -> MineApi.getShineOutComeList(1, PAGE_SIZE)
        }
        BaseHttpLoader.observeSync(request)
                .`as`(bindAutoDispose())
                .subscribe({
                    val list = it.data?.list ?: emptyList()
                    adapter.setNewData(list)
                    emptyView.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
                }, {
                    LogUtils.e(it.message)
                    emptyView.visibility = View.VISIBLE
                })
    }

    /**
     * A missing bundle means bean income. A bundle without the key gives getInt's 0, which then
     * goes through the same when.
     */
    private fun detailType(): Int = arguments?.getInt(MineConstants.Keys.getDetailTypeKey()) ?: MineConstants.Keys.getCoinFirstType()

    private fun isIncome(): Boolean =
        detailType() == MineConstants.Keys.getCoinFirstType() || detailType() == MineConstants.Keys.getValueFirstType()

    companion object {
        // Only page 1 is ever requested, so at most this many records show.
        private const val PAGE_SIZE = 20
    }
}
