/*
 * Shows the user's gift bag in a three-column grid with pull-to-refresh, and puts an exchange
 * button in the host activity's title bar. The gift list is loaded by requestGifts, which runs on
 * every onResume, on pull-to-refresh and on the state layout's retry. Both the success and failure
 * paths go through setGifts. setGifts replaces the adapter's data and ends the refresh animation,
 * so it relies on the MyGiftsAdapter installed in initView.
 */
package com.draretec.voice.mine.view.fragment

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.baselib.bean.GiftBean
import com.draretec.voice.baselib.bean.GiftListResult
import com.draretec.voice.baselib.util.DensityUtils
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.util.LoginChecker
import com.draretec.voice.baselib.widget.GridSpacingItemDecoration
import com.draretec.voice.baselib.widget.StateLayout
import com.draretec.voice.common.widget.ClassicsHeader
import com.draretec.voice.mine.adapter.MyGiftsAdapter
import com.draretec.voice.network.base.BaseHttpLoader
import com.draretec.voice.network.exception.ApiException
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.api.impl.MineServiceImpl as MineApi

@Route(path = "/mine/MyBagFragment")
class MyBagFragment: BaseFragment() {

    /**
     * Looked up on first access and cached afterwards.
     */
    private val recyclerViewDelegate = lazy {
        findView(com.draretec.voice.mine.R.id.giftlist) as RecyclerView
    }
    private val recyclerView by recyclerViewDelegate

    private val refreshLayoutDelegate = lazy {
        findView(com.draretec.voice.common.R.id.common_refresh_layout) as SmartRefreshLayout
    }
    private val refreshLayout by refreshLayoutDelegate

    override fun provideLayout(): Int = com.draretec.voice.mine.R.layout.mine_bag_fragment

    override fun initView(rootView: View) {
        //标题栏
        initTitle()

        with(refreshLayout) {
            setRefreshHeader(ClassicsHeader(this@MyBagFragment.context!!))
            setHeaderHeight(60F)
            setOnRefreshListener {
                LogUtils.e("setOnRefreshListener  ...")
                requestGifts()
            }
        }
        // Retrying from the error state runs the same request as pull-to-refresh.
        stateLayout().callback = object: StateLayout.StateCallback {
            override fun onRetry() {
                LogUtils.e("setOnRefreshListener  ...")
                requestGifts()
            }
        }
        with(recyclerView) {
            layoutManager = GridLayoutManager(this@MyBagFragment.context, 3)
            // The grid starts empty and setGifts swaps in each loaded list. The empty view is
            // inflated from a layout id, which needs the adapter bound to the RecyclerView first.
            adapter = MyGiftsAdapter(emptyList()).apply {
                bindToRecyclerView(recyclerView)
                setEmptyView(com.draretec.voice.common.R.layout.im_concent_list_empty_view)
                // Customises the shared empty layout for this screen; each lookup is null-safe, so
                // a missing id is simply skipped.
                emptyView?.let {
                    it.findViewById<ImageView>(com.draretec.voice.common.R.id.im_item_image)?.setBackgroundResource(com.draretec.voice.common.R.drawable.im_drawable_empty_view)
                    it.findViewById<RelativeLayout>(com.draretec.voice.common.R.id.im_empty_layout)?.setBackgroundColor(this@MyBagFragment.resources.getColor(com.draretec.voice.common.R.color.color_f7f7f7))
                    it.findViewById<TextView>(com.draretec.voice.common.R.id.im_item_name)?.text = "暂无内容"
                }
            }
        }

        //使用GridSpacingItemDecoration
        val space = DensityUtils.dp2px(10.0f)
        val edge = DensityUtils.dp2px(15.0f)
        // The span count of 3 matches the GridLayoutManager above, with 10dp between cells and
        // 15dp at the outer edges.
        recyclerView.addItemDecoration(GridSpacingItemDecoration(3, space, edge, false))
    }

    /**
     * The cast throws if the fragment is hosted by an activity other than BaseFragmentActivity.
     */
    private fun initTitle() = with((activity as BaseFragmentActivity).titleLayout()) {
        val rightTxt = findViewById<TextView>(com.draretec.voice.mine.R.id.right_text)
        rightTxt?.run {
            visibility = View.VISIBLE
            setBackgroundResource(com.draretec.voice.mine.R.drawable.bg_btn_exchange_gift)
            setTextColor(activity!!.resources.getColor(com.draretec.voice.mine.R.color.picture_color_white))
            textSize = 12f
            setPadding(DensityUtils.dp2px(14f), DensityUtils.dp2px(5f), DensityUtils.dp2px(14f), DensityUtils.dp2px(5f))
        }

        setRightText("兑换商城")
        setRightClickListener(object: View.OnClickListener {
            // The router-resolved fragment is used only for its class name. A new activity is
            // started with that name, a bundle with hide_title set to true, and the same title
            // text.
            override fun onClick(v: View) {
                (ARouter.getInstance().build("/voice/ChipsTabsFragment")
                        .navigation() as BaseFragment)
                        .also { fragment ->
                            val bundle = Bundle()
                            bundle.putBoolean("hide_title", true)
                            BaseFragmentActivity.start(activity!!, fragment::class.java.name, bundle, "兑换商城")
                        }
            }
        })
    }

    private fun requestGifts() {
        // Returns before any request when a login is required.
        if (LoginChecker.needLogin(this.activity)) { return }
        // The subscription is tied to the host activity through bindAutoDispose, so the host must
        // implement BaseView.
        BaseHttpLoader.observeSync(MineApi.getGiftPackage())
                .`as`((hostActivity() as BaseView).bindAutoDispose<HttpResponse<GiftListResult>>())
                .subscribe({
                    // A response with null data leaves the current list and refresh state
                    // untouched.
                    it.data?.let {
                        setGifts(it.list)
                    }
                }, {
                    // Any failure clears the list first, so the empty view appears. One specific
                    // ApiException code selects the network-unavailable error state, and every
                    // other error shows a plain message.
                    setGifts(emptyList())
                    if (it is ApiException && it.code() == 10020000) {
                        stateLayout().showError("", StateLayout.ErrorType2.NETWORK_UNAVILABLE)
                    } else {
                        stateLayout().showMessage("获取背包失败，请稍后重试")
                    }
                })
    }

    /**
     * Called on both success and failure, so the refresh header is stopped whenever a request
     * finishes through here.
     */
    private fun setGifts(giftBean: List<GiftBean>?) {
        with (recyclerView.adapter as MyGiftsAdapter) {
            setNewData(giftBean)
        }
        refreshLayout.finishRefresh()
    }

    /**
     * Reloads each time the fragment resumes, so the bag reflects changes made on the exchange
     * page.
     */
    override fun onResume() {
        super.onResume()
        requestGifts()
    }
}
