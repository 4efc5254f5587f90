/*
 * Shows a pull-to-refresh, paged list of deal orders for the list type taken from the fragment
 * arguments, and lets the user open a chat with the other party or act on an order. Loads start
 * when the page becomes visible, on pull-down, or on retry from the state layout, and all go
 * through the presenter with the stored type. The view callback showOrderList replaces the shared
 * orders list in place and redraws the adapter that initView built over that same list. The item
 * button acts by order status: 0 accepts the order, 1 finishes it, and 2 or 3 open a confirmation
 * screen.
 */
package com.draretec.voice.order.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.draretec.voice.baselib.ServiceRouter
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.base.BaseMVPFragment
import com.draretec.voice.baselib.bean.OrderSkillBean
import com.draretec.voice.baselib.util.NetworkUtils
import com.draretec.voice.baselib.util.ToastUtils
import com.draretec.voice.baselib.provider.route.IMSendMessageServcie
import com.draretec.voice.baselib.widget.StateLayout
import com.draretec.voice.common.widget.ClassicsHeader
import com.draretec.voice.common.widget.CustomLoadMoreView
import com.draretec.voice.order.R
import com.draretec.voice.order.adapter.OrderDealListAdapter
import com.draretec.voice.order.bean.OrderDealListBean
import com.draretec.voice.order.contact.OrderDealListContact
import com.draretec.voice.order.presenter.OrderDealListPresenter

@Route(path = "/order/OrderDealListFragment")
class OrderDealListFragment : BaseMVPFragment<OrderDealListPresenter>(), OrderDealListContact.View {

    /**
     * Read from the "type" argument and falls back to 0 when it is absent; it is passed to both
     * the adapter and the presenter, and it decides whose profile the chat button opens.
     */
    private var type: Int = 0

    private var adapter: OrderDealListAdapter? = null

    private val mRefreshView: SmartRefreshLayout by lazy {
        findView<SmartRefreshLayout>(R.id.order_deal_refreshLayout)
    }

    private val mRecyclerView: RecyclerView by lazy {
        findView<RecyclerView>(R.id.order_deal_recyclerview)
    }

    /**
     * Owned by this fragment and handed to the adapter, so it is cleared and refilled rather than
     * reassigned; otherwise the adapter would keep drawing a stale list.
     */
    private val orders = mutableListOf<OrderDealListBean>()

    private val mDataEmpty: TextView by lazy {
        findView<TextView>(R.id.order_deal_empty)
    }

    override fun provideLayout(): Int {
        return R.layout.fragment_order_deal
    }




    /**
     * The presenter is attached first, so any request made later in setup or on first visibility
     * can reach this view.
     */
    override fun initView(rootView: View) {
        mPresenter?.attachView(this)
        type = this.arguments?.getInt("type", 0) ?: 0
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        // Throws if the fragment is not attached to a context when setup runs.
        mRefreshView.setRefreshHeader(ClassicsHeader(context!!))
        mRefreshView.setHeaderHeight(60f)
        mRefreshView.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                // A pull-down reload passes false because the refresh header already shows
                // progress.
                getOrderList(false)
            }
        })

        val adapter = OrderDealListAdapter(orders, type)

        adapter.run {
            this.setLoadMoreView(CustomLoadMoreView())
            this.bindToRecyclerView(mRecyclerView)
            // When offline, the load-more footer is put into its failed state instead of waiting
            // on a request that cannot run.
            this.setOnLoadMoreListener({
                if (NetworkUtils.isConnected()) {
                    mPresenter?.getMoreDealList()
                } else {
                    this.loadMoreFail()
                }
            }, mRecyclerView)
        }
        adapter.setOnItemChildClickListener((
                fun(baseAdapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {

                    // Taps that arrive while the list is still scrolling are ignored.
                    if (mRecyclerView.scrollState != RecyclerView.SCROLL_STATE_IDLE) {
                        return
                    }

                    when(view.id) {
                        R.id.item_order_deal_connect -> {
                            // For type 0 the chat opens with the order's user; for every other
                            // type it opens with the anchor.
                            val userinfo = if(type == 0) orders[position].userinfo else orders[position].anchorinfo

                            ServiceRouter.build("/im/ChatActivity")
                                    ?.withString("emId",userinfo.em_username)
                                    ?.withParcelable("syUserBean", userinfo)
                                    ?.navigation()
                        }

                        R.id.item_order_deal_touch -> {
                            // Statuses other than 0 to 3 fall through and the tap does nothing.
                            when(orders[position].status) {
                                // Only on success is the row set to status 1 in both lists and
                                // redrawn, with no reload; a fixed chat text then goes to the
                                // order's user, followed by a toast.
                                0 -> mPresenter?.anchorTakeUserOrder(orders[position].order_id.toString()) {
                                    orders[position].status = 1
                                    (baseAdapter.data[position] as OrderDealListBean).status = 1
                                    baseAdapter.notifyDataSetChanged()
                                    (ARouter.getInstance().build("/im/SendMessageStatic").navigation() as? IMSendMessageServcie)?.sendTextMessage("我已接单～", orders[position].userinfo.em_username)
                                    ToastUtils.show("接单成功")
                                }
                                // The same success path as accepting, except that it moves the row
                                // from status 1 to 3 and sends a different fixed text.
                                1 -> mPresenter?.anchorFinishUserOrder(orders[position].order_id.toString()) {
                                    orders[position].status = 3
                                    (baseAdapter.data[position] as OrderDealListBean).status = 3
                                    baseAdapter.notifyDataSetChanged()
                                    (ARouter.getInstance().build("/im/SendMessageStatic").navigation() as? IMSendMessageServcie)?.sendTextMessage("订单已完成～", orders[position].userinfo.em_username)
                                    ToastUtils.show("完成成功")
                                }
                                2, 3 -> {
                                    val bean = orders[position]
                                    val fragment = OrderDealAffirmFragment()
                                    // The display price joins skill_price and skill_unit, while
                                    // the whole-number price truncates, so a price of 12.9 becomes
                                    // 12.
                                    val skill = bean.run {
                                        OrderSkillBean(null, anchor_skill_id, skill_name, skill_price + skill_unit, 1,
                                                anchorinfo.userid, (bean.skill_price).toDouble().toInt(), null, null, null, null)
                                    }
                                    val data = Bundle()
                                    data.putParcelable("userBean", orders[position].anchorinfo)
                                    data.putParcelable("skillInfo", skill)
                                    BaseFragmentActivity.start(mActivity, fragment.javaClass.name, data)
                                }
                            }
                        }
                    }
                }
                )
                )
        adapter.onAttachedToRecyclerView(mRecyclerView)

        this.adapter = adapter

        getStateLayout().setCallback(object : StateLayout.StateCallback{
            override fun onRetry() {
                // A retry from the state layout reloads with the loading state shown.
                getOrderList(true)
            }
        })

        // The empty hint stays hidden until the first result arrives.
        mDataEmpty.visibility = View.GONE
    }

    /**
     * Every time the page becomes visible it triggers a full reload with loading shown, so
     * returning to the tab refreshes the list.
     */
    override fun onVisibleToUser() {
        super.onVisibleToUser()
        getOrderList(true)
    }

    fun getOrderList(isShowLoading: Boolean) {
        mPresenter?.getOrderList(this.type, isShowLoading)
    }

    /**
     * An empty result shows the empty hint. The list is replaced, not appended to, then the
     * refresh animation and any pending load-more are ended; when hasMore is false, further paging
     * is switched off.
     */
    override fun showOrderList(orders: List<OrderDealListBean>, hasMore: Boolean) {
        if(orders.isEmpty()) {
            mDataEmpty.visibility = View.VISIBLE
        } else {
            mDataEmpty.visibility = View.GONE
        }
        this.orders.clear()
        this.orders.addAll(orders)
        adapter?.notifyDataSetChanged()
        mRefreshView.finishRefresh()
        adapter?.loadMoreComplete()
        adapter?.setEnableLoadMore(hasMore)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
