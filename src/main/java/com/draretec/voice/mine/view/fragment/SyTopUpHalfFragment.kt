/*
 * Half-screen top-up page: it shows the balance, a three-column grid of recharge options, a
 * WeChat/Alipay choice and an image banner, and starts a charge from the current selection.
 * initView attaches this view to the presenter and calls start. The presenter then answers through
 * onBalanceResult, onTopUpProportionResult, showImageList and the show* state methods. The grid
 * position and pay type chosen are kept in currentIndex and currentPayType and passed to goCharge.
 * staticParams collects roomID, userID, payType, chargeID and chargeCount, and the same map is
 * sent with every analytics event the page fires.
 */
package com.draretec.voice.mine.view.fragment

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.draretec.voice.baselib.ServiceRouter
import com.draretec.voice.baselib.base.BaseMVPFragment
import com.draretec.voice.baselib.config.AppConfig
import com.draretec.voice.baselib.constant.ARouterConstants
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.baselib.provider.route.StatsUtilService
import com.draretec.voice.baselib.util.DensityUtils
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.util.ToastUtils
import com.draretec.voice.baselib.widget.GridSpacingItemDecoration
import com.draretec.voice.baselib.widget.StateLayout
import com.draretec.voice.baselib.widget.TitleLayout
import com.draretec.voice.pay.lib.R
import com.draretec.voice.pay.lib.TopUpContact
import com.draretec.voice.pay.lib.TopUpImageBean
import com.draretec.voice.pay.lib.TopUpPresenter
import com.draretec.voice.pay.lib.TopUpProportion
import com.draretec.voice.pay.lib.TopUpProportionGridAdapter
import com.draretec.voice.pay.lib.TopUpProportionList
import com.draretec.voice.pay.view.TopUpLooperView

/**
 * 充值页面半屏
 */
@Route(path = "/pay/SyTopUpFragmentHalf")
class SyTopUpHalfFragment : BaseMVPFragment<TopUpPresenter>(), View.OnClickListener,
    TopUpContact.View {

    /**
     * 页面中的View，首次使用时查找
     */
    private val layoutRoot: LinearLayout by lazy { findView(R.id.mine_top_up_layout_root) as LinearLayout }
    /**
     * Each `as` cast throws ClassCastException if the layout puts a different widget type under
     * that id.
     */
    private val titleLayout: TitleLayout by lazy { findView(R.id.mine_tl_title_view) as TitleLayout }
    private val balanceText: TextView by lazy { findView(R.id.mine_top_up_tv_balance) as TextView }
    private val recyclerList: RecyclerView by lazy { findView(R.id.mine_top_up_rv_list) as RecyclerView }
    private val weixinLayout: RelativeLayout by lazy { findView(R.id.mine_top_up_rl_weixin) as RelativeLayout }
    private val alipayLayout: RelativeLayout by lazy { findView(R.id.mine_top_up_rl_alipay) as RelativeLayout }
    private val rechargeButton: Button by lazy { findView(R.id.mine_top_up_btn_top_up_now) as Button }
    private val looperView: TopUpLooperView by lazy { findView(R.id.mine_top_up_looperview) as TopUpLooperView }

    /**
     * recyclerView Adapter
     */
    private val adapter = TopUpProportionGridAdapter(emptyList())
    /**
     * 当前选中item
     */
    private var currentIndex = 0
    /**
     * 当前微信/支付包 选中index
     */
    private var currentIndexPayType = 0

    /**
     * 当前充值提交服务器支付类型
     */
    private var currentPayType = 1

    /**
     * 进入充值页面来源的直播间  默认为0
     */
    private var roomId = "0"
    /**
     * StaticParams
     */
    private var staticParams = mutableMapOf<String, String>()

    /**
     * 提交后跳转会携带会调params
     */
    override fun onPayParams(chargeID:Int,chargeCount:Int) {
        // Both values are stored as strings and replace any earlier ones, so later
        // chargeSuccess/chargeFailed events report the most recent charge.
        staticParams["chargeID"] = chargeID.toString()
        staticParams["chargeCount"] = chargeCount.toString()
    }

    override fun onPaySuccess(price: String) {
        LogUtils.log("onPayResult onPaySuccess $price")
        // Re-requesting the proportions goes back through onTopUpProportionResult, which selects
        // the first option again.
        mPresenter?.getWallet()
        mPresenter?.requestTopUpProportion()
        // The analytics service is looked up on every call, and the event is skipped when the
        // route does not yield a StatsUtilService.
        val statsUtilService = ServiceRouter.navigation("/stats/analytics")
        if(statsUtilService is StatsUtilService){
            statsUtilService.onEvent(mActivity,"chargeSuccess",staticParams)
        }
    }

    override fun onPayFailed() {
        LogUtils.log("onPayResult onPayFailed")
        ToastUtils.show("充值失败")
        val statsUtilService = ServiceRouter.navigation("/stats/analytics")
        if(statsUtilService is StatsUtilService){
            statsUtilService.onEvent(mActivity,"chargeFailed",staticParams)
        }
    }

    /**
     * A cancel shows the same toast as a failure but sends no analytics event.
     */
    override fun onPayCanceled() {
        LogUtils.log("onPayResult onPayCanceled")
        ToastUtils.show("充值失败")
    }

    override fun callExit() {
        LogUtils.log(" onPayResult callExit")
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.mine_top_up_rl_weixin -> setPayType(0)
            R.id.mine_top_up_rl_alipay -> setPayType(1)
            R.id.mine_top_up_btn_top_up_now -> {
                // currentPayType holds the server code set by setPayType (2 for WeChat, 1 for
                // Alipay), not the on-screen index. The click event below is sent right after the
                // call, before any payment result.
                mPresenter?.goCharge(currentIndex, currentPayType, roomId)
                val statsUtilService = ServiceRouter.navigation("/stats/analytics")
                if(statsUtilService is StatsUtilService){
                    statsUtilService.onEvent(mActivity,"chargeBtnClick",staticParams)
                }
            }
            // A tap on the root layout removes this fragment from its manager, the same as the
            // title's left button.
            R.id.mine_top_up_layout_root -> fragmentManager?.beginTransaction()?.remove(this)?.commit()
        }
    }

    override fun getContext(): Context {
        // Presenter callbacks get the host activity as their context.
        return mActivity
    }

    override fun onBalanceResult(balance: String?) {
        // A null or empty balance leaves the text already shown.
        if (!TextUtils.isEmpty(balance)) balanceText.text = balance
    }

    override fun onTopUpProportionResult(data: TopUpProportionList) {
        // An empty list from the server leaves nothing selected. Otherwise the first proportion is
        // always preselected and currentIndex reset, so a refreshed list never keeps the old selection.
        if (data.list.isNotEmpty()) data.list[0].isSelected = true
        currentIndex = 0
        adapter.setNewData(data.list)
    }

    override fun provideLayout(): Int {
        return R.layout.mine_layout_activity_top_up_half
    }

    override fun initView(rootView: View) {
        // The view is attached before start so the presenter's results have a target.
        mPresenter?.attachView(this)
        currentIndexPayType = 0
        // Retry runs the whole start sequence again.
        stateLayout.setCallback(object : StateLayout.StateCallback {
            override fun onRetry() {
                mPresenter?.start()
            }
        })

        val arguments = arguments
        // Missing arguments or a missing room key both fall back to "0".
        roomId = arguments?.getString(ARouterConstants.MineCharge.KEY_ROOM) ?: "0"
        staticParams["roomID"] = roomId
        // With no current user, the safe call yields null and toString stores the string "null".
        staticParams["userID"] = SpManager.getCurrentUserInfo()?.userid.toString()
        titleLayout.setLeftClickListener { fragmentManager?.beginTransaction()?.remove(this)?.commit() }
        titleLayout.setRightClickListener(WalletDetailClickListener)
        // The first call selects WeChat, which sets currentPayType to 2 and payType to "wechat".
        setPayType(currentIndexPayType)
        layoutRoot.setOnClickListener(this)
        weixinLayout.setOnClickListener(this)
        alipayLayout.setOnClickListener(this)
        rechargeButton.setOnClickListener(this)

        mPresenter?.start()

        recyclerList.layoutManager = GridLayoutManager(mActivity, 3)
        // Tapping the option that is already selected does nothing. Otherwise only the old and new
        // items change their flags, and the whole grid is redrawn.
        adapter.setOnItemClickListener { adapter, view, i ->
            LogUtils.log("itemClick " + view.toString() + " " + i + "  " + adapter.data)
            if (currentIndex == i) {
                return@setOnItemClickListener
            }
            val item = adapter.data.first()
            if (item is TopUpProportion) {
                @Suppress("UNCHECKED_CAST")
                val proportions = adapter.data as List<TopUpProportion>
                // This relies on currentIndex being a valid position in the current list, which
                // the reset in onTopUpProportionResult maintains.
                proportions[currentIndex].isSelected = false
                proportions[i].isSelected = true
                currentIndex = i
                this@SyTopUpHalfFragment.adapter.notifyDataSetChanged()
            }
        }
        recyclerList.adapter = adapter
        // The space left after three 97dp cells and 40dp of margins is split over the two gaps.
        // For example, at 1080px wide and 3x density: 1080 - 873 - 120 = 87, so each gap is about
        // 43px.
        val gridSpace = (AppConfig.screenWidth - DensityUtils.DensityHelper.dp2px(97F) * 3 - DensityUtils
        .DensityHelper.dp2px(40F)) / 2
        // The decoration spans 3 columns, with gridSpace between columns and 8dp between rows.
        recyclerList.addItemDecoration(GridSpacingItemDecoration(3, gridSpace, DensityUtils.DensityHelper.dp2px(8F), false))
    }

    /**
     * 和界面绑定
     */
    private fun setPayType(index: Int) {
        val payTypeValue: String
        // The Alipay row is highlighted only for index 1, but any index other than 0 is charged as
        // Alipay with code 1.
        weixinLayout.isSelected = index == 0
        alipayLayout.isSelected = index == 1
        currentIndexPayType = index
        if (currentIndexPayType == 0) {
            currentPayType = 2
            payTypeValue = "wechat"
        } else {
            currentPayType = 1
            payTypeValue = "alipay"
        }
        staticParams["payType"] = payTypeValue
    }

    /**
     * Opens the wallet detail page with type 1. If the postcard is null, nothing happens.
     */
    private object WalletDetailClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            val postcard = ServiceRouter.build("/mine/WalletDetailActivity")
            postcard?.withInt("wallet_detail_type", 1)?.navigation()
        }
    }

    /**
     * Page tracking and the banner loop start here and stop in onPause, so both follow the
     * fragment's visible lifetime.
     */
    override fun onResume() {
        val statsUtilService = ServiceRouter.navigation("/stats/analytics")
        if(statsUtilService is StatsUtilService){
            statsUtilService.onPageStart("sy_p_wallet_recharge")
        }
        looperView.startLoop()
        super.onResume()
    }

    override fun onPause() {
        val statsUtilService = ServiceRouter.navigation("/stats/analytics")
        if(statsUtilService is StatsUtilService){
            statsUtilService.onPageEnd("sy_p_wallet_recharge")
        }
        looperView.stopLoop()
        super.onPause()
    }

    override fun showNetError() {
        // The network error passes an empty message.
        stateLayout.showError("", StateLayout.ErrorType.NETWORK_UNAVILABLE)
    }

    override fun showError() {
        stateLayout.showError("获取数据失败", StateLayout.ErrorType.DATA_ERROR)
    }

    override fun showLoading(active: Boolean) {
        stateLayout.showLoading(active)
    }

    override fun showSuccess() {
        stateLayout.showContent()
    }

    override fun showImageList(data: List<TopUpImageBean>) {
        // The banner is only ever made visible here and is never hidden again. setData still runs
        // for an empty list.
        if(data.isNotEmpty()){
            looperView.visibility = View.VISIBLE
        }
        looperView.setData(data)
    }

}
