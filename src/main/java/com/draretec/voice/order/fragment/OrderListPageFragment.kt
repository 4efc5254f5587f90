/*
 * Shows one page of orders for a category id, loaded through a presenter that calls back into the
 * View methods here. initView wires the refresh header, the paging adapter, item click routing and
 * the layout manager, and onLazyLoadOnce then makes the first request. Results replace the shared
 * data list in showOrderList. Loading, empty and error states go to stateLayout when nothing is
 * shown yet, or to a toast when items are already listed. Refresh feedback goes either to the
 * local refresh layout or to the parent OrderListFragment, which must be set before initView runs
 * to take effect.
 */
package com.draretec.voice.order.fragment

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.draretec.voice.baselib.BaseApplication
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.base.BaseMVPFragment
import com.draretec.voice.baselib.constant.CommonConstants
import com.draretec.voice.baselib.handler.IScrollToTopHandler
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.baselib.provider.route.VoiceService
import com.draretec.voice.baselib.util.DensityUtils
import com.draretec.voice.baselib.util.LoginChecker
import com.draretec.voice.baselib.util.NetworkUtils
import com.draretec.voice.baselib.util.ToastUtils
import com.draretec.voice.baselib.widget.StateLayout
import com.draretec.voice.common.widget.ClassicsHeader
import com.draretec.voice.common.widget.CustomLoadMoreView
import com.draretec.voice.order.R
import com.draretec.voice.order.adapter.OrderListPageAdapter
import com.draretec.voice.order.contact.OrderListPageContact
import com.draretec.voice.order.bean.OrderListBean
import com.draretec.voice.order.widget.ItemSpaceDecoration
import com.draretec.voice.order.presenter.OrderListPagePresenter

class OrderListPageFragment :
    BaseMVPFragment<OrderListPagePresenter>(), IScrollToTopHandler, OrderListPageContact.View {

  /**
   * Page index given through setPosition; it is kept with cid in the saved instance state so both
   * survive recreation.
   */
  private var position: Int = -1
  private val refreshLayout by lazy { findViewById<SmartRefreshLayout>(R.id.order_page_refreshLayout) }
  private val recyclerView by lazy { findViewById<RecyclerView>(R.id.order_page_recyclerview) }
  private val dataEmpty by lazy { findViewById<TextView>(R.id.order_page_empty) }

  /**
   * Sent to the presenter as a string on every request. It must be set before initView, because
   * isHouse is derived from it only once there.
   */
  var cid: Int = 0
  /**
   * Backing list handed to the adapter, and click handlers index into it by adapter position. That
   * is why showOrderList refills it in place instead of assigning a new list.
   */
  private val data = mutableListOf<OrderListBean>()
  private lateinit var adapter: OrderListPageAdapter
  private var orderListFragment: OrderListFragment? = null
  // cid 为 1 时使用网格布局，点击进入个人主页
  private var isHouse: Boolean = false

  // 是否移除刷新
  private var removeRefresh = true

  override fun provideLayout(): Int {
    return R.layout.fragment_order_list_page
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    outState.putInt("mPosition", position)
    outState.putInt("mCid", cid)
  }

  /**
   * Saved values are read back before super.onViewCreated runs, and only keys that are present are
   * applied. On a first creation, values set earlier through the setters stay unchanged.
   */
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    savedInstanceState?.let {
      if (it.containsKey("mPosition")) {
        position = it.getInt("mPosition")
      }
      if (it.containsKey("mCid")) {
        cid = it.getInt("mCid")
      }
    }
    super.onViewCreated(view, savedInstanceState)
  }

  override fun initView(rootView: View) {
    presenter?.attachView(this)
    // When the parent fragment, its arguments or the flag is missing, the value falls back to
    // true, which disables the local pull-to-refresh.
    removeRefresh = orderListFragment?.arguments?.getBoolean("remove_page_refresh") ?: true
    if (BaseApplication.isSDKChannel() && !removeRefresh) {
      refreshLayout.setRefreshHeader(ClassicsHeader(context!!))
      refreshLayout.setHeaderHeight(60f)
      refreshLayout.setOnRefreshListener {
        requestOrders(false)
        orderListFragment?.refreshView()
      }
    } else {
      refreshLayout.setEnableRefresh(false)
    }
    isHouse = cid == 1
    adapter = OrderListPageAdapter(data, isHouse).apply {
      setLoadMoreView(CustomLoadMoreView())
    }
    adapter.bindToRecyclerView(recyclerView)
    // When offline, the presenter is not called and the footer is marked as failed, so paging
    // stops until the next load-more attempt.
    adapter.setOnLoadMoreListener({
      if (NetworkUtils.isNetworkAvailable()) {
        presenter?.loadMore(cid.toString())
      } else {
        adapter.loadMoreFail()
      }
    }, recyclerView)
    adapter.onItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener {
      override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View, position: Int) {
        // Taps that arrive while the list is still scrolling or flinging are ignored.
        if (recyclerView.scrollState != RecyclerView.SCROLL_STATE_IDLE) return
        val bean = SpManager.getCurrentUserInfo()
        // When there is no stored user, the id falls back to 1000000000, which fails this check
        // and leads to login. A user with id 42 passes, while null user info goes to the login
        // screen.
        if ((bean?.userid ?: 1000000000) < 1000000000) {
          if (view.id == R.id.item_order_bg) {
            // In grid mode, tapping the card opens the tapped user's home page. If the route does
            // not resolve to a BaseFragment, nothing happens.
            if (isHouse) {
              val userDetailFragement =
                  ARouter.getInstance().build("/voice/PersonHomeFragment").navigation() as? BaseFragment
              if (userDetailFragement != null) {
                val bundle = Bundle()
                bundle.putInt(
                    CommonConstants.IntentKeys.PERSON_KEY_USER_ID, data[position].userinfo.userid
                )
                BaseFragmentActivity.fragmentLauncher.launch(
                    hostActivity, userDetailFragement.javaClass.name, bundle
                )
              }
            } else {
              val skillInfo = data[position].skillInfo
              if (skillInfo != null && skillInfo.isNotEmpty()) {
                val orderFragement = OrderSkillInfoFragment()
                val bundle = Bundle()
                bundle.putParcelable("userBean", data[position].userinfo)
                // Only the first skill entry is passed on; an item whose skillInfo is null or empty
                // is not clickable.
                bundle.putParcelable("skillInfo", skillInfo[0])
                BaseFragmentActivity.fragmentLauncher.launch(
                    hostActivity, orderFragement.javaClass.name, bundle
                )
              }
            }
          } else if (view.id == R.id.item_order_online_bg && data[position].liveStatus == 1) {
            val voiceService = ARouter.getInstance().build("/voice/chatRoom").navigation() as? VoiceService
            if (voiceService != null) {
              voiceService.joinRoom(data[position].liveRoom, "concern")
            }
          }
        } else {
          LoginChecker.RouteHelper.gotoLogin(
              hostActivity, "orderListItem"
          )
        }
      }
    }
    // Grid mode uses two columns plus spacing between items; every other cid gets a plain vertical
    // list.
    if (isHouse) {
      val layoutManager = GridLayoutManager(context, 2)
      recyclerView.layoutManager = layoutManager
      recyclerView.addItemDecoration(ItemSpaceDecoration(context))
    } else {
      val layoutManager = LinearLayoutManager(context)
      recyclerView.layoutManager = layoutManager
    }
    adapter.onAttachedToRecyclerView(recyclerView)

    // Retry from the error view requests again with the loading state shown.
    stateLayout.setCallback(object : StateLayout.StateCallback {
      override fun onRetry() {
        requestOrders(true)
      }
    })
    dataEmpty.visibility = View.GONE
  }

  override fun onLazyLoadOnce() {
    super.onLazyLoadOnce()
    requestOrders(true)
  }

  /**
   * The list counts as at the top when it cannot scroll up any further.
   */
  override fun isAlreadyTop(): Boolean {
    return !recyclerView.canScrollVertically(-1)
  }

  override fun scrollToTop() {
    recyclerView.scrollToPosition(0)
    // The list first jumps to position 0 and then asks for a smooth scroll to the same position.
    recyclerView.smoothScrollToPosition(0)
  }

  fun requestOrders(showLoading: Boolean) {
    presenter?.requestOrders(cid.toString(), showLoading)
  }

  /**
   * Each response replaces the whole list rather than appending to it. The method also ends any
   * pending refresh and load-more, and hasMore false turns paging off.
   */
  override fun showOrderList(orders: List<OrderListBean>, hasMore: Boolean) {
    if (orders.isEmpty()) dataEmpty.visibility = View.VISIBLE
    else dataEmpty.visibility = View.GONE
    data.clear()
    data.addAll(orders)
    adapter.notifyDataSetChanged()
    refreshLayout.finishRefresh()
    adapter.loadMoreComplete()
    adapter.setEnableLoadMore(hasMore)
  }

  fun setPosition(p: Int) {
    position = p
  }

  fun setOrderListFragment(fragment: OrderListFragment) {
    this.orderListFragment = fragment
  }

  override fun showRefreshing(isShow: Boolean) {
    // Uses the same condition as initView: the local header is finished only where it was
    // installed, otherwise the parent shows the refresh state.
    if (BaseApplication.isSDKChannel() && !removeRefresh) {
      refreshLayout.finishRefresh()
    } else {
      orderListFragment?.showRefreshing(isShow)
    }
  }

  override fun loading() {
    stateLayout.showLoading()
  }

  override fun showContent() {
    stateLayout.showContent()
  }

  override fun errorNoNet() {
    // The full-size no-network view, with its height set to 400dp, appears only while nothing is
    // listed; otherwise a toast keeps the current items visible.
    if (data.isEmpty()) {
      val networkUnavilableView = stateLayout.findViewById<LinearLayout>(R.id.state_layout_no_net)
      val params = networkUnavilableView.layoutParams as LinearLayout.LayoutParams
      params.height = DensityUtils.DensityHelper.dp2px(400f)
      networkUnavilableView.layoutParams = params
      stateLayout.showError("", StateLayout.Error.NETWORK_UNAVILABLE)
    } else {
      ToastUtils.showToast(com.draretec.voice.network.lib.R.string.netError_noNet)
    }
  }

  override fun errorNoData(error: StateLayout.Error) {
    // DATA_ERROR uses the data-error text, and any other error is treated as an empty result.
    val message =
        if (error == StateLayout.Error.DATA_ERROR) getString(R.string.order_list_data_error) else getString(R.string.order_list_data_null)
    if (data.isEmpty()) {
      val networkUnavilableView = stateLayout.findViewById<LinearLayout>(R.id.state_layout_no_net)
      val params = networkUnavilableView.layoutParams as LinearLayout.LayoutParams
      params.height = DensityUtils.DensityHelper.dp2px(400f)
      networkUnavilableView.layoutParams = params
      stateLayout.showError(message, StateLayout.Error.DATA_ERROR)
      // A retry button is offered only for DATA_ERROR; an empty result shows no retry.
      if (error == StateLayout.Error.DATA_ERROR) {
        stateLayout.showRetry(true)
      } else {
        stateLayout.showRetry(false)
      }
    } else {
      // With items already shown, only DATA_ERROR produces a toast, and an empty result is
      // silently ignored.
      if (error == StateLayout.Error.DATA_ERROR) ToastUtils.showToast(message)
    }
  }

  /**
   * Lets the presenter close the load-more footer without supplying new data.
   */
  override fun loadMoreComplete() {
    adapter.loadMoreComplete()
  }
}
