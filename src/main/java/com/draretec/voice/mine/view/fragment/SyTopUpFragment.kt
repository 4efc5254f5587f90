/*
 * Runs the wallet recharge screen: it shows the balance, a three-column grid of recharge amounts,
 * a WeChat or Alipay choice and an image banner, and it starts a charge through TopUpPresenter.
 * initView attaches the presenter, wires the listeners and calls presenter.start, and the
 * TopUpContact.View callbacks below then fill the screen and switch its loading, error or content
 * state. The grid click handler, setPayType and the charge button share selectedIndex and
 * payChannel, so the presenter always charges the highlighted amount with the chosen channel.
 * statsParams collects room, user, pay type and charge details, and the same map goes with every
 * analytics event.
 */
package com.draretec.voice.mine.view.fragment

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.draretec.voice.baselib.BaseApplication
import com.draretec.voice.baselib.ServiceRouter
import com.draretec.voice.baselib.base.BaseMVPFragment
import com.draretec.voice.baselib.config.AppConfig
import com.draretec.voice.baselib.constant.ARouterConstants
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.baselib.provider.route.StatsUtilService
import com.draretec.voice.baselib.util.DensityUtils
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.util.PinyinUtils
import com.draretec.voice.baselib.util.ToastUtils
import com.draretec.voice.baselib.widget.BaseClickTextView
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

@Route(path = "/pay/SyTopUpFragment")
class SyTopUpFragment : BaseMVPFragment<TopUpPresenter>(), View.OnClickListener,
    TopUpContact.View {

    /**
     * Overwrites the previous values, so the success or failure event that follows carries the
     * last chosen charge.
     */
    override fun onPayParams(chargeID: Int, chargeCount: Int) {//选中的支付参数
        statsParams["chargeID"] = chargeID.toString()
        statsParams["chargeCount"] = chargeCount.toString()
    }

    /**
     * The balance is refreshed and the amount list is requested again; a new list arriving in
     * onTopUpProportionResult moves the selection back to index 0.
     */
    override fun onPaySuccess(price: String) {//支付成功
        LogUtils.log("onPayResult onPaySuccess " + price)
        presenter?.getWallet()
        presenter?.requestTopUpProportion()
        // The analytics service may be missing or of another type, and the event is sent only when
        // it resolves to a StatsUtilService.
        ServiceRouter.getService("/stats/analytics")?.let {
            if (it is StatsUtilService) {
                it.onEvent(mActivity, "chargeSuccess", statsParams)
            }
        }
    }

    override fun onPayFailed() {//支付失败
        LogUtils.log("onPayResult onPayFailed")
        ToastUtils.show("充值失败")
        ServiceRouter.getService("/stats/analytics")?.let {
            if (it is StatsUtilService) {
                it.onEvent(mActivity, "chargeFailed", statsParams)
            }
        }
    }

    /**
     * Shows the same toast as a failure but sends no analytics event.
     */
    override fun onPayCanceled() {//主动取消
        LogUtils.log("onPayResult onPayCanceled")
        ToastUtils.show("充值失败")
    }

    override fun callExit() {
        LogUtils.log(" onPayResult callExit")
    }

    override fun getContext(): Context = mActivity

    private val titleLayout: TitleLayout by lazy {
        findViewById<TitleLayout>(R.id.mine_tl_title_view)
    }
    private val balanceText: TextView by lazy {
        findViewById<TextView>(R.id.mine_top_up_tv_balance)
    }
    private val list: RecyclerView by lazy {
        findViewById<RecyclerView>(R.id.mine_top_up_rv_list)
    }
    private val weixinLayout: RelativeLayout by lazy {
        findViewById<RelativeLayout>(R.id.mine_top_up_rl_weixin)
    }
    private val alipayLayout: RelativeLayout by lazy {
        findViewById<RelativeLayout>(R.id.mine_top_up_rl_alipay)
    }
    private val toRechargeBtn: Button by lazy {
        findViewById<Button>(R.id.mine_top_up_btn_top_up_now)
    }
    private val agreementView: LinearLayout by lazy {
        findViewById<LinearLayout>(R.id.mine_top_up_ll_recharge_agreement)
    }
    private val helpView: LinearLayout by lazy {
        findViewById<LinearLayout>(R.id.mine_top_up_tv_question_help)
    }
    private val chargeTip: BaseClickTextView by lazy {
        findViewById<BaseClickTextView>(R.id.btn_charge_tip)
    }
    private val looperView: TopUpLooperView by lazy {
        findViewById<TopUpLooperView>(R.id.mine_top_up_looperview)
    }

    /**
     * Index into the adapter data of the highlighted amount; it must match the item whose
     * isSelected flag is true, because the click handler clears the flag at this index.
     */
    private var selectedIndex = 0
    private var payType = 0//0 微信  1 支付宝
    private var payChannel = 1//支付类型 1： 支付宝支付； 2： 微信支付
    /**
     * Stays "0" when the fragment arguments carry no room.
     */
    private var roomId: String = "0"
    /**
     * Mutable and shared: initView, setPayType and onPayParams write into it in place, and each
     * analytics event sends its current contents.
     */
    private var statsParams: MutableMap<String, String> = mutableMapOf()
    private val adapter = TopUpProportionGridAdapter(emptyList())

    override fun onBalanceResult(result: String?) {
        if (!TextUtils.isEmpty(result)) {
            balanceText.text = result
        }

    }

    /**
     * Needs a non-empty list, since list[0] is read; the new list replaces the old one, so only
     * its first item ends up flagged.
     */
    override fun onTopUpProportionResult(list: TopUpProportionList) {
        val first = list.list[0]
        first.isSelected = true
        selectedIndex = 0
        adapter.setNewData(list.list)
    }

    override fun provideLayout(): Int = R.layout.mine_layout_activity_top_up

    /**
     * The presenter must be attached before presenter.start, so its callbacks reach this view.
     */
    override fun initView(rootView: View) {
        presenter?.attachView(this)
        payType = 0
        // Retry from the error state reruns the whole first load.
        stateLayout().setCallback(object : StateLayout.StateCallback {
            override fun onRetry() {
                presenter?.start()
            }
        })
        // The tip shows only when all four conditions hold; otherwise it is removed from the
        // layout.
        if (SpManager.chargeSwitch == 1 && SpManager.chargeDownloadUrl.isNotEmpty() &&
            SpManager.chargeTip.isNotEmpty() && BaseApplication.isSDKChannel()
        ) {
            chargeTip.visibility = View.VISIBLE
            chargeTip.text = SpManager.chargeTip
        } else {
            chargeTip.visibility = View.GONE
        }

        chargeTip.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Clicks do nothing unless the stored download address passes
                    // PinyinUtils.isUrl; a chooser then asks which browser opens it.
                    if (PinyinUtils.isUrl(SpManager.chargeDownloadUrl)) {//下载链接
                        val intent = Intent()
                        intent.action = "android.intent.action.VIEW"
                        val content_url: Uri? = Uri.parse(SpManager.chargeDownloadUrl)
                        intent.data = content_url
                        startActivity(Intent.createChooser(intent, "请选择浏览器"))
                    }
                }
            }
        )

        roomId = arguments?.getString(ARouterConstants.MineCharge.KEY_ROOM) ?: "0"

        statsParams["roomID"] = roomId

        // With no current user the safe call yields null, and toString stores the text "null".
        statsParams["userID"] = SpManager.getCurrentUserInfo()?.userid.toString()
        titleLayout.setLeftClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mActivity.finish()
            }
        })

        titleLayout.setRightClickListener(WalletDetailClickListener)
        // Applies the default WeChat choice, so statsParams has a payType before the first event.
        setPayType(payType)
        weixinLayout.setOnClickListener(this)
        alipayLayout.setOnClickListener(this)
        agreementView.setOnClickListener(this)
        helpView.setOnClickListener(this)
        toRechargeBtn.setOnClickListener(this)
        presenter?.start()

        list.layoutManager = GridLayoutManager(mActivity, 3)
        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, i: Int) {
                LogUtils.log("itemClick ${view.toString()} $i  ${adapter.data}")
                // Tapping the amount that is already selected changes nothing.
                if (selectedIndex == i) {
                    return
                }

                var data = adapter.data
                // Checks the element type before the unchecked cast to List<TopUpProportion>.
                if (data.first() is TopUpProportion) {

                    var d = data as List<TopUpProportion>

                    // Clears the old flag before setting the new one, then redraws the whole grid,
                    // so only one item ever looks selected.
                    d[selectedIndex].apply {
                        this.isSelected = false
                    }
                    d[i].apply {
                        this.isSelected = true
                    }
                    selectedIndex = i
                    this@SyTopUpFragment.adapter.notifyDataSetChanged()
                }
            }
        })
        list.adapter = adapter

        // Horizontal gap between the three 97dp cells after 40dp of outer margin; with a 1080 px
        // screen and dp2px scaling by 3, (1080 − 873 − 120) / 2 is about 43 px.
        val itemDecoration = (AppConfig.screenWidth - 3 * DensityUtils.DensityHelper.dp2px(97F) - DensityUtils.DensityHelper.dp2px(
            40F
        )) / 2
        list.addItemDecoration(
            GridSpacingItemDecoration(
                3,
                itemDecoration,
                DensityUtils.DensityHelper.dp2px(20F),
                false
            )
        )
    }

    /**
     * The same index drives both row highlights, so exactly one of the two rows is selected for
     * type 0 or 1.
     */
    private fun setPayType(type: Int) {
        weixinLayout.isSelected = type == 0
        alipayLayout.isSelected = type == 1
        payType = type
        // Maps the screen choice to the channel code for goCharge: type 0 gives channel 2 and
        // "wechat", type 1 gives channel 1 and "alipay".
        payType.let {
            if (it == 0) {
                payChannel = 2
            } else {
                payChannel = 1
            }
        }

        statsParams["payType"] = if (payChannel == 2) "wechat" else "alipay"
    }

    /**
     * The banner animates only while the page is in the foreground; onPause stops it.
     */
    override fun onResume() {
        ServiceRouter.getService("/stats/analytics")?.let {
            if (it is StatsUtilService) it.onPageStart("sy_p_wallet_recharge")
        }
        looperView.start()
        super.onResume()
    }

    override fun onPause() {
        ServiceRouter.getService("/stats/analytics")?.let {
            if (it is StatsUtilService) it.onPageEnd("sy_p_wallet_recharge")
        }
        looperView.stop()
        super.onPause()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.mine_top_up_rl_weixin -> {
                setPayType(0)
            }
            R.id.mine_top_up_rl_alipay -> {
                setPayType(1)
            }
            R.id.mine_top_up_ll_recharge_agreement -> {
                ServiceRouter.build("/base/SyWebActivity")
                    ?.withString(
                        "base_web_url",
                        getString(R.string.url_top_up_agreement)
                    )
                    ?.withString("base_web_title", "充值协议")
                    ?.navigation()
            }
            R.id.mine_top_up_tv_question_help -> {
                ServiceRouter.build("/base/SyWebActivity")
                    ?.withString("base_web_url", getString(R.string.url_top_up_help))
                    ?.withString("base_web_title", "充值帮助")
                    ?.navigation()
            }
            // Charges with whatever amount, channel and room are current, and the click event is
            // sent whether or not the charge later succeeds.
            R.id.mine_top_up_btn_top_up_now -> {
                presenter?.goCharge(selectedIndex, payChannel, roomId)
                ServiceRouter.getService("/stats/analytics")?.let {
                    if (it is StatsUtilService) {
                        it.onEvent(mActivity, "chargeBtnClick", statsParams)
                    }
                }

            }
        }
    }

    /**
     * Unlike showError, no message text is given, only the network error type.
     */
    override fun showNetError() {
        stateLayout().showError("", StateLayout.ErrorType2.NETWORK_UNAVILABLE)
    }

    override fun showError() {
        stateLayout().showError("获取数据失败", StateLayout.ErrorType2.DATA_ERROR)
    }

    override fun showLoading(show: Boolean) {
        stateLayout().showLoading(show)
    }

    override fun showSuccess() {
        stateLayout().showContent()
    }

    /**
     * The banner is shown when images arrive but is not hidden again here when the list is empty.
     */
    override fun showImageList(images: List<TopUpImageBean>) {
        if (images.isNotEmpty()) {
            looperView.visibility = View.VISIBLE
        }
        looperView.setData(images)
    }
}
