/*
 * Shows a three-column grid of chip items for one exchange type, loads it page by page through the
 * presenter and lets the user exchange an item. Every load goes through requestChips, and the
 * presenter replies through showChips, which passes the list to doSetData and refreshes the count
 * label. A response for page 1 replaces the adapter data, while any later page is appended;
 * load-more asks for currentPage + 1. After exchangeSuccess, lastExchangedGiftId is set so the
 * next response only patches that one row. doSetData then resets it to -1.
 */
package com.draretec.voice.voice.lib.ui.fragment

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.draretec.voice.baselib.base.BaseMVPFragment
import com.draretec.voice.baselib.util.DensityUtils
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.util.LoginChecker
import com.draretec.voice.baselib.util.NetworkUtils
import com.draretec.voice.baselib.util.ToastUtils
import com.draretec.voice.baselib.widget.GridSpacingItemDecoration
import com.draretec.voice.baselib.widget.StateLayout
import com.draretec.voice.common.widget.ClassicsHeader
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.adapter.ChipsAdapter
import com.draretec.voice.voice.lib.bean.ChipsBean
import com.draretec.voice.voice.lib.bean.ChipsListBean
import com.draretec.voice.voice.lib.ui.contact.ChipsContact
import com.draretec.voice.voice.lib.ui.presenter.ChipsPresenter

class ChipsFragment : BaseMVPFragment<ChipsPresenter>(), ChipsContact.View {

    private val recyclerView: RecyclerView by lazy { findView(R.id.list) as RecyclerView }
    private val refreshLayout: SmartRefreshLayout by lazy { findView(R.id.common_refresh_layout) as SmartRefreshLayout }
    private val chipsCountView: TextView by lazy { findView(R.id.chips_count) as TextView }
    /**
     * Defaults to 1 without arguments. A value of 1 picks the gift background, and any other value
     * picks the decoration one. A value of 2 picks the decoration count label, and any other value
     * picks the gift one.
     */
    private val exchangeTypeValue: Int by lazy { arguments?.getInt("chips_exchange_type") ?: 1 }
    private val emptyView: View by lazy{findView(R.id.empty_view)}
    /**
     * The page the list was last filled up to, taken from the server's currentpage; load-more
     * requests the next one.
     */
    private var currentPage = 1
    private val pageSize = 10
    /**
     * Holds -1 when no exchange is waiting for its reload; otherwise it holds the product_id to
     * patch.
     */
    private var lastExchangedGiftId = -1

    override fun getLayoutId(): Int {
        return R.layout.fragment_chips
    }

    override fun initView(rootView: View) {

        // Attaches the view before any request can be made, so the presenter's callbacks have a
        // target.
        mPresenter?.attachView(this)

        refreshLayout.setRefreshHeader(ClassicsHeader(context!!))
        refreshLayout.setHeaderHeight(60f)
        // Pull-to-refresh and the retry callback below both restart from page 1, which makes the
        // response replace the whole list.
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                LogUtils.d("setOnRefreshListener  ...")
                currentPage = 1
                requestChips(currentPage)
            }
        })

        this.stateLayout.setCallback(object : StateLayout.StateCallback {
            override fun onRetry() {
                LogUtils.d("setOnRefreshListener  ...")
                currentPage = 1
                requestChips(currentPage)
            }

        })
        recyclerView.layoutManager = GridLayoutManager(context, 3)
        val adapter = ChipsAdapter(emptyList(), exchangeTypeValue)
        adapter.bindToRecyclerView(recyclerView)
        // No exchange request is sent for an item with type 2 and have_prop 1. Every other
        // exchange button click shows the loading state until exchangeSuccess or exchangeFail
        // returns.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.getItem(position)
            val chipsBean = item as? ChipsBean
            if (view.id == R.id.exchage_btn && chipsBean != null) {
                if ((chipsBean.type == 2) && (chipsBean.have_prop == 1)) {
                    return@setOnItemChildClickListener
                }
                stateLayout.showLoading(true)
                mPresenter?.exchangeChips(chipsBean.product_id, exchangeTypeValue)
            }
        }
        // The listener keeps a reference to this fragment so it can read currentPage and call
        // requestChips.
        adapter.setOnLoadMoreListener(LoadMoreListener(adapter, this), recyclerView)
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(
            GridSpacingItemDecoration(
                3,
                DensityUtils.dp2px(10f),
                DensityUtils.dp2px(15f),
                false
            )
        )
        if (exchangeTypeValue == 1) {
            rootView.setBackgroundResource(R.drawable.bg_exchange_gift)
        } else {
            rootView.setBackgroundResource(R.drawable.bg_exchange_decoration)
        }
    }

    /**
     * First load on lazy display, always from page 1.
     */
    override fun onLazyLoadOnce() {
        super.onLazyLoadOnce()
        currentPage = 1
        requestChips(currentPage)
    }

    private fun requestChips(page: Int) {
        // When needLogin returns true, nothing is requested and no loading state is shown.
        if (LoginChecker.needLogin(activity)) {
            return
        }
        // Only page 1 covers the screen with loading; later pages rely on the adapter's load-more
        // footer.
        if (page == 1) {
            stateLayout.showLoading(true)
        }
        LogUtils.d("chips", "request chips...page=$page,type=$exchangeTypeValue")
        mPresenter?.requestChips(page, pageSize, exchangeTypeValue)
    }

    override fun showChips(chipsListBean: ChipsListBean?, isError: Boolean) {
        if (isError) {
            // A failed request shows the DATA_NULL error state, and its retry reloads page 1.
            stateLayout.showError(
                getString(R.string.no_chips),
                StateLayout.StateType.DATA_NULL
            )
        } else {
            stateLayout.showContent()
            // This is read before doSetData runs, because doSetData resets lastExchangedGiftId to
            // -1.
            val wasExchangeReload = lastExchangedGiftId != -1
            doSetData(chipsListBean)
            updateChipsCount(chipsListBean)
            // The server's page number becomes the base for the next load-more; if the response
            // has none, or it only reloaded an exchanged item, the previous page is kept.
            if (!wasExchangeReload) {
                currentPage = chipsListBean?.currentpage ?: currentPage
            }
        }
    }

    private fun updateChipsCount(chipsListBean: ChipsListBean?) {
        // A missing response or field shows as 0.
        val totalFragment = chipsListBean?.total_fragment ?: 0
        if (exchangeTypeValue == 2) {
            chipsCountView.text = "装扮碎片总数:$totalFragment"
        } else {
            chipsCountView.text = "礼物碎片总数:$totalFragment"
        }
    }

    override fun exchangeSuccess(productId: Int) {
        stateLayout.showContent()
        ToastUtils.show("兑换成功")
        lastExchangedGiftId = productId
        // Reloads the page that holds the exchanged item rather than page 1, so the item can be
        // found in that response and replaced without resetting the list.
        val index = (recyclerView.adapter as ChipsAdapter).data.indexOfFirst { it.product_id == productId }
        // For example, an item at adapter index 23 with pageSize 10 reloads page 23 / 10 + 1 = 3.
        // If the item is not found, currentPage is reloaded instead.
        requestChips(if (index >= 0) index / pageSize + 1 else currentPage)
    }

    override fun exchangeFail() {
        // Only the loading state is cleared here; the list and lastExchangedGiftId stay unchanged.
        stateLayout.showContent()
        ToastUtils.show("碎片数量不足哦~")
    }

    private fun doSetData(chipsListBean: ChipsListBean?) {
        val chipsBeanList = chipsListBean?.list
        val adapter = recyclerView.adapter as ChipsAdapter
        // After an exchange only the exchanged item is replaced in place
        if (lastExchangedGiftId != -1) {
            // If the exchanged item is missing from either the response or the adapter, nothing is
            // replaced, but the flag is still cleared.
            val chipsBean = chipsBeanList?.firstOrNull { it.product_id == lastExchangedGiftId }
            val data = adapter.data
            var indexOf = -1
            for (index in data.indices) {
                if (data[index].product_id == lastExchangedGiftId) {
                    indexOf = index
                    break
                }
            }
            if (indexOf != -1 && chipsBean != null) {
                adapter.setData(indexOf, chipsBean)
            }
            lastExchangedGiftId = -1
            return
        }

        // Replace-or-append follows the server's currentpage, not the page that was requested.
        val hasSetNewData = chipsListBean != null && chipsListBean.currentpage == 1
        if (hasSetNewData) {
            adapter.setNewData(chipsBeanList)
            refreshLayout.finishRefresh()
        } else if (chipsBeanList != null) {
            adapter.addData(chipsBeanList)
        }
        adapter.loadMoreComplete()
        if (chipsBeanList != null) {
            // A short page ends load-more. For example, 7 items against pageSize 10 ends it, while
            // exactly 10 allows one more request, which may come back empty.
            if (chipsBeanList.size < pageSize) {
                adapter.loadMoreEnd(true)
            }
        } else {
            adapter.loadMoreEnd(true)
        }
        if (hasSetNewData) {
            // The empty view is swapped in only on a page-1 response, so an empty later page never
            // hides existing items.
            if (chipsBeanList == null || chipsBeanList.isEmpty()) {
                refreshLayout.visibility = View.GONE
                emptyView.visibility = View.VISIBLE
            } else {
                refreshLayout.visibility = View.VISIBLE
                emptyView.visibility = View.GONE
            }
        }
    }

    private class LoadMoreListener(
        private val adapter: ChipsAdapter,
        private val fragment: ChipsFragment
    ) : BaseQuickAdapter.RequestLoadMoreListener {
        override fun onLoadMoreRequested() {
            // When offline, no request is made and the footer shows failure, so the user can
            // trigger the load again.
            if (NetworkUtils.isConnected()) {
                val pageNum = fragment.currentPage + 1
                fragment.requestChips(pageNum)
            } else {
                adapter.loadMoreFail()
            }
        }
    }
}
