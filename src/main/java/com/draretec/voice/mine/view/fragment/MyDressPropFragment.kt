/*
 * Shows a three-column grid of dress props of one kind, which it reads from the arguments as
 * mDressType, and lets the user preview, use, cancel, buy or give the selected one. The presenter
 * delivers two lists: showPropList appends the full catalogue to dataList, and showMyProp stores
 * the owned props. Both call sortPropList, which moves owned props to the front. Tapping a grid
 * item runs setDressData with the item view's tag as a state; that state sets currentIndex, which
 * decides whether the bottom button cancels, uses or buys. Previews, the give form and the message
 * sent after a give are handed to the host, and only when the host is a MyDressPropActivity.
 */
package com.draretec.voice.mine.view.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SimpleItemAnimator
import android.text.Html
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.draretec.voice.baselib.BaseApplication
import com.draretec.voice.baselib.base.BaseMVPFragment
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.baselib.util.AppUtil
import com.draretec.voice.baselib.util.BalanceChecker
import com.draretec.voice.baselib.util.DensityUtils
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.util.ToastUtils
import com.draretec.voice.baselib.widget.StateLayout
import com.draretec.voice.mine.R
import com.draretec.voice.mine.adapter.MyDressAdapter
import com.draretec.voice.mine.adapter.SelectDayAdapter
import com.draretec.voice.mine.bean.DressPropBean
import com.draretec.voice.mine.bean.DressPropResult
import com.draretec.voice.mine.bean.MyPropResult
import com.draretec.voice.mine.bean.PriceBean
import com.draretec.voice.mine.editinfo.MyDressFragmentPresenter
import com.draretec.voice.mine.utils.MineConstants
import com.draretec.voice.mine.view.activity.MyDressPropActivity
import com.draretec.voice.mine.widget.DressItemDecoration
import com.draretec.voice.mine.widget.MyDressHomeDialog
import com.draretec.voice.voice.lib.ui.contact.MyDressFragmentContact

/**
 * 我的Fragment
 */
@Route(path = "/mine/MyDressPropFragment")
class MyDressPropFragment : BaseMVPFragment<MyDressFragmentPresenter>(), MyDressFragmentContact.View {
    /**
     * Built in onLazyLoadOnce over dataList itself, so changes to dataList only need notify calls.
     * Any callback that touches it before onLazyLoadOnce runs would fail on an uninitialized
     * lateinit.
     */
    private lateinit var myDressAdapter: MyDressAdapter

    /**
     * Assigned each time showPopupWindow opens the price picker; the picker's item listener
     * dismisses it, and that listener can only fire once the window is shown.
     */
    private lateinit var popupWindow: PopupWindow
    /**
     * Holds the last value passed to setUserVisibleHint; showPropList passes it to setUseIcon so
     * the equipped prop is only previewed while this page is visible.
     */
    private var isVisibleToUser = false
    /**
     * Each view is looked up on first access, which happens in onLazyLoadOnce or later, after
     * provideLayout's layout has been inflated.
     */
    private val recyclerView by lazy { findViewById(R.id.mydress_recyclerview) as RecyclerView }
    private val buyLayout by lazy { findViewById(R.id.mydress_ly_buy) as RelativeLayout }
    private val dayTextView by lazy { findViewById(R.id.mydress_tv_day) as TextView }
    private val dayImageView by lazy { findViewById(R.id.mydress_iv_day) as ImageView }
    private val priceTextView by lazy { findViewById(R.id.mydress_tv_price) as TextView }
    private val buyButton by lazy { findViewById(R.id.mydress_bt_buy) as Button }
    private val selectDayLayout by lazy { findViewById(R.id.mydress_select_day_ly) as LinearLayout }
    private val giveButton by lazy { findViewById(R.id.mydress_bt_give) as Button }
    private val useCancelButton by lazy { findViewById(R.id.mydress_bt_usecancel) as Button }
    /**
     * Picks which presenter pair is called (avatar box, vehicle or bubble); previews exist only
     * for types 1 and 2.
     */
    var mDressType: Int = 1      //1.头像、2.座驾、3.气泡

    /**
     * The name the host activity reads mDressType by.
     */
    val dressType: Int
        get() = mDressType
    /**
     * The item highlighted in the grid, or null when nothing is selected; the buy, give and
     * price-picker paths all act on it.
     */
    var dressPropBean: DressPropBean? = null
    /**
     * The chosen price tier: set to the first tier when an item is selected and replaced from the
     * day picker; buying and giving send its price and duration.
     */
    private var priceBean: PriceBean? = null
    private var myPropResult: MyPropResult? = null

    /**
     * Index in dataList of the selected item, or -1 when none is selected; sortPropList looks it
     * up again after reordering.
     */
    private var selectViewState = -1
    private var userBean: SyUserBean? = null
    private val dataList = mutableListOf<DressPropBean>()
    //1 取消  2使用  3 购买
    private var currentIndex = 1


    /**
     * Wires the bottom button, the day selector, the retry callback and the give button; it runs
     * once, from onLazyLoadOnce.
     */
    private fun initListener() {
        buyButton.setOnClickListener {
            // Example: with currentIndex 2 and mDressType 2, a tap calls useVehicle with the
            // selected propid.
            when (currentIndex) {
                1 -> {
                    // With no selection, the cancel still goes out for the current type, because
                    // this branch does not check dressPropBean.
                    when (mDressType) {
                        1 -> presenter?.cancelAvatarBox()
                        2 -> presenter?.cancelVehicle()
                        3 -> presenter?.cancelBubble()
                    }
                }
                2 -> {
                    dressPropBean?.let {
                        when (mDressType) {
                            1 -> presenter?.useAvatarBox(it.propid)
                            2 -> presenter?.useVehicle(it.propid)
                            3 -> presenter?.useBubble(it.propid)
                            else -> {}
                        }
                    }

                }
                else -> dressPropBean?.let {
                    //购买，先判断用户余额
                    priceBean?.let {
                        // Falls back to the application context when the fragment is detached; the
                        // confirm dialog opens only from onSuccess.
                        BalanceChecker.checkBalance(context ?: BaseApplication.INSTANCE.applicationContext, SpManager.getCurrentUserInfo(), object : BalanceChecker.Callback {
                            override fun onSuccess() {
                                showDressBuyDialog()
                            }

                            override fun onDismiss() {
                            }
                        })
                    }
                }
            }
        }

        // The picker opens only when the selected item has price tiers (checked inside
        // showPopupWindow).
        selectDayLayout.setOnClickListener { showPopupWindow(it) }
        stateLayout.setCallback(object : StateLayout.StateCallback {
            // Reloads both lists, since the sort needs the catalogue and the owned list together.
            override fun onRetry() {
                presenter?.getPropList(mDressType)
                presenter?.getMyPropList(mDressType)
            }
        })
        giveButton.setOnClickListener {   //赠送礼物  余额判断
            // The give form opens only after the balance check calls onSuccess.
            BalanceChecker.checkBalance(context ?: BaseApplication.INSTANCE.applicationContext, SpManager.getCurrentUserInfo(), object : BalanceChecker.Callback {
                override fun onSuccess() {
                    showGiveLayout()
                }

                override fun onDismiss() {
                }
            })
        }
    }

    //排序已拥有的出现在前面
    private fun sortPropList() {
        // Does nothing until both lists are present. Because showPropList and showMyProp both call
        // it, whichever arrives second does the sort. Example: catalogue [A, B, C] with owned {C}
        // becomes [C, A, B].
        if (dataList.isNotEmpty() && myPropResult != null) {
            val sortList = mutableListOf<DressPropBean>()
            val nohaveList = mutableListOf<DressPropBean>()
            // Works on a copy so dataList is not changed while it is being walked.
            nohaveList.addAll(dataList)
            val iterator = nohaveList.iterator()
            while (iterator.hasNext()) {
                val plistItem = iterator.next()
                for (myProp in myPropResult!!.list) {
                    // Ids are compared in string form, since the catalogue id is converted with
                    // toString before the comparison.
                    if (plistItem.propid.toString() == myProp.propid) {
                        sortList.add(plistItem)
                        // Removing through the iterator avoids a ConcurrentModificationException;
                        // break stops at the first matching owned entry.
                        iterator.remove()
                        break
                    }
                }
            }
            // Keeps the catalogue's relative order inside the owned group and inside the rest.
            dataList.clear()
            dataList.addAll(sortList)
            dataList.addAll(nohaveList)
            val lent =dataList.size
            // Finds the new position of the item flagged isSelect so that the selection index
            // follows the reorder.
            for (i in 0 until lent) {
                val dressPropBean = dataList[i]
                if (dressPropBean.isSelect) {
                    selectViewState = i
                    break
                }
            }
            myDressAdapter.notifyDataSetChanged()
        }
    }

    /**
     * 是否使用当前头像
     */
    private fun setUseIcon(useIcon: Boolean) {
        Log.e("setUseIcon", "$useIcon----$mDressType")
        // Runs only when nothing is selected. It previews the first catalogue entry that matches
        // the user's equipped avatar box (type 1) or vehicle (type 2), and does nothing when
        // useIcon is false.
        if (selectViewState == -1 && dataList.size > 0) {
            for (dpBean in dataList) {
                if (mDressType == 1 && dpBean.propid == SpManager.getCurrentUserInfo()?.avatarbox && useIcon) {
                    //设置头像
                    setDressIcon(dpBean)

                    return
                }
                if (mDressType == 2 && dpBean.propid == SpManager.getCurrentUserInfo()?.vehicle && useIcon) {
                    //设置座驾
                    setDressAnim(dpBean)

                    return
                }
            }
        }
    }

    /**
     * position comes from the adapter click; state is the tapped view's tag, which becomes
     * currentIndex.
     */
    private fun setDressData(position: Int, state: Int) {
        if (dataList.size > position) {
            // Tapping the item that is already selected deselects it, hides the bottom bar and
            // clears the preview.
            if (position == selectViewState && selectViewState != -1) {  //点击取消
                dataList[selectViewState].isSelect = !dataList[selectViewState].isSelect
                myDressAdapter.notifyItemChanged(selectViewState)
                selectViewState = -1
                buyLayout.visibility = View.GONE
                dressPropBean = null
                //取消时全部停止展示
                if (mDressType == 1) {
                    clearDressIcon()
                } else if (mDressType == 2) {
                    stopDressAnim()
                }
            } else {     //选中其他id
                // Unflags the previous selection so that only one item carries isSelect.
                if (selectViewState != -1) {
                    dataList[selectViewState].isSelect = false
                }
                currentIndex = state
                dataList[position].isSelect = true
                myDressAdapter.notifyItemChanged(selectViewState)
                myDressAdapter.notifyItemChanged(position)
                selectViewState = position
                buyLayout.visibility = View.VISIBLE
                dressPropBean = dataList[selectViewState]

                //头像展示
                if (mDressType == 1) {
                    setDressIcon(dressPropBean!!)
                } else if (mDressType == 2) {
                    setDressAnim(dressPropBean!!)
                }
                // There are three display cases: show-only items, VIP-gated items and priced
                // items. In the first two, states 1 and 2 keep the button (cancel or use), and
                // other states hide both buttons and show the unreachable text.
                if (dressPropBean!!.onlyshow == 1) {  //只展示 无法达到
                    if (currentIndex == 2 || currentIndex == 1) {
                        dayTextView.text = dressPropBean!!.name
                        buyButton.visibility = View.VISIBLE
                        giveButton.visibility = View.GONE
                    } else {
                        dayTextView.text = getString(R.string.mine_my_dress_unreach)
                        buyButton.visibility = View.GONE
                        giveButton.visibility = View.GONE
                    }
                    priceTextView.text = ""
                    dayImageView.visibility = View.GONE

                } else if (dressPropBean!!.vip_level != 0) {
                    if (currentIndex == 2 || currentIndex == 1) {
                        // Example: vip_level 3 gives the VIP prefix, then "3", then the use
                        // suffix.
                        dayTextView.text = getString(R.string.mine_my_dress_vip) + dressPropBean!!.vip_level.toString() + getString(R.string.mine_my_dress_vip_use)
                        buyButton.visibility = View.VISIBLE
                        giveButton.visibility = View.GONE
                    } else {
                        dayTextView.text = getString(R.string.mine_my_dress_unreach)
                        buyButton.visibility = View.GONE
                        giveButton.visibility = View.GONE
                    }
                    priceTextView.text = ""
                    dayImageView.visibility = View.GONE
                } else {
                    // The first price tier is the default until the user picks another one from
                    // the day popup. With no tiers, priceBean is cleared.
                    if (dressPropBean!!.pricelist.isNotEmpty()) {
                        //显示第一个价格
                        priceBean = dressPropBean!!.pricelist[0]
                        // The duration and price are wrapped in a red font span and rendered with
                        // Html.fromHtml; a duration of 7 shows a red "7" followed by the day
                        // label.
                        val day = "<font color='#E42112'>" + priceBean!!.duration.toString() + "</font>" + getString(R.string.mine_my_dress_day)
                        val price = getString(R.string.mine_my_dress_price) + "<font color='#E42112'>" + priceBean!!.price.toString() + "</font> " + getString(R.string.mine_my_dress_sy_coin)
                        dayTextView.text = Html.fromHtml(day)
                        priceTextView.text = Html.fromHtml(price)
                        dayImageView.visibility = View.VISIBLE
                    } else {
                        priceBean = null
                        dayTextView.text = ""
                        priceTextView.text = ""
                        dayImageView.visibility = View.GONE
                    }
                    buyButton.visibility = View.VISIBLE
                    // Giving needs a price tier, so the give button is hidden when the item has no
                    // tiers.
                    giveButton.visibility = if (priceBean != null) View.VISIBLE else View.GONE
                }
                currentIndex = state
                // The button label follows the state: 1 is cancel, 2 is use, and 3 or any other
                // value is buy.
                when (currentIndex) {
                    1 -> {
                        buyButton.text = getString(R.string.mine_my_dress_cancel)
                    }
                    2 -> {
                        buyButton.text = getString(R.string.mine_my_dress_use)
                    }
                    3 -> {
                        buyButton.text = getString(R.string.mine_my_dress_buy)
                    }
                    else -> {
                        buyButton.text = getString(R.string.mine_my_dress_buy)
                    }
                }
            }
        }
    }

    /**
     * This and the next three helpers forward to the host; when the host is not a
     * MyDressPropActivity, the safe cast makes them no-ops.
     */
    private fun setDressIcon(dressPropBean: DressPropBean) {
        val activity = mActivity as? MyDressPropActivity
        activity?.setDressIcon(dressPropBean)
    }


    private fun setDressAnim(dressPropBean: DressPropBean) {
        val activity = mActivity as? MyDressPropActivity
        activity?.setDressAnim(dressPropBean)
    }


    private fun stopDressAnim() {
        val activity = mActivity as? MyDressPropActivity
        activity?.stopDressAnim()
    }


    private fun clearDressIcon() {
        val activity = mActivity as? MyDressPropActivity
        activity?.clearDressIcon()
    }


    /**
     * 赠送礼物
     */
    fun showGiveLayout() {
        // Called from the give button once the balance check passes.
        val activity = mActivity as? MyDressPropActivity
        activity?.showGiveLayout()
    }


    override fun provideLayout(): Int {
        return R.layout.fragment_mydress

    }

    override fun initView(rootView: View) {
        // Attaches this view to the presenter before any data request is made in onLazyLoadOnce.
        presenter?.attachView(this)
    }


    /**
     * Order matters: the type is read first, then the adapter is built, then listeners are wired,
     * and only then is the catalogue requested, so the callbacks find myDressAdapter ready.
     */
    override fun onLazyLoadOnce() {
        super.onLazyLoadOnce()
        // Falls back to 1 when the arguments are null or lack the key.
        mDressType = arguments?.getInt(MineConstants.KEY_DRESS_TYPE, 1) ?: 1
        userBean = SpManager.getCurrentUserInfo()
        myDressAdapter = MyDressAdapter(this.dataList, mDressType)
        myDressAdapter.setOnItemClickListener { adapter, view, position ->
            LogUtils.e("setOnItemClickListener", view.tag.toString())
            // The clicked view's tag must be an Int, or the cast throws.
            setDressData(position, view.tag as Int)
        }
        recyclerView.adapter = myDressAdapter
        recyclerView.layoutManager = GridLayoutManager(context, 3)
        recyclerView.addItemDecoration(DressItemDecoration())
        //当数据设置变化时 取消动画
        try {
            // The cast is inside try, so an animator that is not a SimpleItemAnimator is logged
            // instead of crashing.
            val animator = recyclerView.itemAnimator as SimpleItemAnimator

            animator.supportsChangeAnimations = false
        } catch (e: Exception) {

            e.printStackTrace()
        }
        initListener()
        presenter?.getPropList(mDressType)
    }


    /**
     * Requests the owned list again each time the page is shown, so ownership changes made
     * elsewhere reach the sort.
     */
    override fun onVisibleToUser() {
        super.onVisibleToUser()
        presenter?.getMyPropList(mDressType)
    }

    override fun showPropList(result: DressPropResult) {
        // Needs a stored current user, because of the !! here.
        myDressAdapter.setUserBean(SpManager.getCurrentUserInfo()!!)
        // Appends to dataList rather than replacing it.
        dataList.addAll(result.list)
        myDressAdapter.notifyDataSetChanged()
        // This runs on the unsorted list; setUseIcon only previews and never sets selectViewState.
        setUseIcon(isVisibleToUser)
        sortPropList()
    }

    /**
     * 选择日期弹框
     */
    private fun showPopupWindow(parentView: View) {
        // Opens nothing when no item is selected or the item has no tiers.
        if (dressPropBean != null && dressPropBean!!.pricelist.isNotEmpty()) {
            val contentView = LayoutInflater.from(mActivity).inflate(R.layout.mine_select_day_window, null)
            val dayRecy = contentView.findViewById<View>(R.id.mine_day_list) as RecyclerView
            val selectadapter = SelectDayAdapter(dressPropBean!!.pricelist, priceBean)
            selectadapter.setOnItemClickListener { adapter, view, position ->
                priceBean = dressPropBean!!.pricelist[position]
                val day = "<font color='#E42112'>" + priceBean!!.duration.toString() + "</font>" + getString(R.string.mine_my_dress_day)
                val price = getString(R.string.mine_my_dress_price) + "<font color='#E42112'>" + priceBean!!.price.toString() + "</font> " + getString(R.string.mine_my_dress_sy_coin)
                dayTextView.text = Html.fromHtml(day)
                priceTextView.text = Html.fromHtml(price)
                popupWindow.dismiss()
            }
            dayRecy.adapter = selectadapter
            dayRecy.layoutManager = LinearLayoutManager(mActivity)
            val width = DensityUtils.dp2px(80f)
            //新建一个popwindow,设置宽高
            popupWindow = PopupWindow(contentView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true)
            popupWindow.setBackgroundDrawable(ColorDrawable(0x00000000))
            //设置点击外部消失
            popupWindow.isOutsideTouchable = true
            popupWindow.isTouchable = true
            popupWindow.isClippingEnabled = false
            // With Gravity.BOTTOM the y offset counts up from the screen bottom. Example: a screen
            // height of 1920 and a selector top at 1700 give an offset of 220 plus 20dp, so the
            // popup's bottom sits 20dp above the selector.
            val f = IntArray(2)
            parentView.getLocationOnScreen(f)
            val f1 = f[1]
            val f3 = DensityUtils.getScreenHeight(mActivity)
            var yoffset = f3 - f1

            popupWindow.showAtLocation(parentView, Gravity.BOTTOM, -(DensityUtils.getScreenWidth(mActivity) / 2 - DensityUtils.dp2px(50f)), yoffset + DensityUtils.dp2px(20f))
        }
    }

    /**
     * After a purchase the item counts as owned: the button switches to use, and the owned list is
     * fetched again so the sort moves the item forward.
     */
    override fun showPropBuy(result: DressPropBean) {
        currentIndex = 2
        buyButton.text = getString(R.string.mine_my_dress_use)
        presenter?.getMyPropList(mDressType)
        showBuySuccessDialog()
    }

    /**
     * Stores the owned list and passes it to the adapter, then sorts, which takes effect only if
     * the catalogue has already arrived.
     */
    override fun showMyProp(result: MyPropResult) {
        this.myPropResult = result
        myDressAdapter.setMyPropResult(result)
        sortPropList()
    }

    /**
     * After a use or cancel succeeds, the state flips: 1 becomes 2 and 2 becomes 1, and any other
     * value becomes 2. User info is refetched so that showUserInfo can redraw the grid.
     */
    override fun showSetUserProp() {
        presenter?.getUserInfo()
        when (currentIndex) {
            1 -> {
                currentIndex = 2
                buyButton.text = getString(R.string.mine_my_dress_use)
            }
            2 -> {
                currentIndex = 1
                buyButton.text = getString(R.string.mine_my_dress_cancel)
            }
            else -> {
                currentIndex = 2
                buyButton.text = getString(R.string.mine_my_dress_use)
            }
        }
    }

    /**
     * Replaces the cached user and redraws every cell, since the user's data is passed to the
     * adapter.
     */
    override fun showUserInfo(userBean: SyUserBean) {
        this.userBean = userBean
        myDressAdapter.setUserBean(userBean)
        myDressAdapter.notifyDataSetChanged()
      }

    /**
     * 显示购买取消弹框
     */
    private fun showDressBuyDialog() {
        val dialog = MyDressHomeDialog(mActivity)
        // The message puts the selected tier's price between two hint strings.
        dialog.setMessage(getString(R.string.mine_my_dress_buy_dialog_hint1) + priceBean!!.price.toString() + getString(R.string.mine_my_dress_buy_dialog_hint2))
        dialog.setLeftText(getString(R.string.mine_my_dress_cancel))
        dialog.setRightText(getString(R.string.mine_my_dress_ok))
        dialog.setLeftTextColor(Color.parseColor("#666666"))
        dialog.setRightTextColor(Color.parseColor("#0B0B0B"))
        dialog.setCallback(object : MyDressHomeDialog.Callback {
            override fun onLeftClick(view: View) {
                dialog.dismiss()
            }

            override fun onRightClick(view: View) {
                // Reads the selection and the tier at click time, so a tier picked after the
                // dialog opened is the one bought.
                presenter?.buyProp(dressPropBean!!.propid, priceBean!!.price, priceBean!!.duration)
                dialog.dismiss()
            }

        })
        dialog.show()
    }

    /**
     * 赠送礼物购买
     */
    fun doGivePropBuy(userId: Int) {
        // Called by the host with the receiver id. Ids of zero or below only show a toast;
        // otherwise the request needs both an item and a tier to be selected.
        if (userId > 0) {
            presenter?.giveProp(dressPropBean!!.propid, priceBean!!.price, priceBean!!.duration, userId)
        } else {
            ToastUtils.showToast("用户ID不存在，请检查后再填写")
        }
    }

    /**
     * 显示购买成功
     */
    private fun showBuySuccessDialog() {
        // Single-button dialog; the right button is hidden and the left one just closes it.
        val dialog = MyDressHomeDialog(mActivity)
        dialog.setMessage(getString(R.string.mine_my_dress_buy_success))
        dialog.setLeftText(getString(R.string.mine_my_dress_buy_ok))
        dialog.hideRightButton()
        dialog.setLeftTextColor(Color.parseColor("#666666"))
        dialog.setCallback(BuySuccessDialogCallback(dialog))
        dialog.show()
    }

    /**
     * 显示余额不足
     */
    private fun showBalanceDialog() {
        // Offers cancel or a jump to the recharge screen.
        val dialog = MyDressHomeDialog(mActivity)
        dialog.setMessage(getString(R.string.mine_my_dress_buy_recharge))
        dialog.setLeftText(getString(R.string.mine_my_dress_cancel))
        dialog.setLeftTextColor(Color.parseColor("#666666"))
        dialog.setRightTextColor(Color.parseColor("#7138EF"))
        dialog.setRightText(getString(R.string.mine_my_dress_buy_go_recharge))
        dialog.setCallback(object : MyDressHomeDialog.Callback {
            override fun onLeftClick(view: View) {
                dialog.dismiss()
            }

            override fun onRightClick(view: View) {
                AppUtil.goChargeActivity(mActivity, "")
                dialog.dismiss()
            }

        })
        dialog.show()
    }

    /**
     * The presenter calls this when the balance is too low for the request.
     */
    override fun showNotBalance() {
        showBalanceDialog()
    }

    override fun loading() {
        stateLayout.showLoading()
    }

    override fun showContent() {
        stateLayout.showContent()
    }

    override fun errorNoNet() {
        // The network error state is shown; StateLayout's retry then calls onRetry, which reloads
        // both lists.
        stateLayout.showError("", StateLayout.ErrorType.NETWORK_UNAVILABLE)
    }

    /**
     * Once a give succeeds, the host sends a message to the receiver.
     */
    override fun showPropGiveBuy(result: DressPropBean, receiveUid: Int) {
        val activity = mActivity as? MyDressPropActivity
        activity?.doGiveSendMesssage(receiveUid)
    }


    /**
     * Caches the flag and retries the equipped-prop preview, since visibility can change after the
     * catalogue has loaded.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.isVisibleToUser = isVisibleToUser
        setUseIcon(isVisibleToUser)
    }

    /**
     * A nested class without inner, so it holds only the dialog and not the fragment; both buttons
     * dismiss it.
     */
    private class BuySuccessDialogCallback(val dialog: MyDressHomeDialog) : MyDressHomeDialog.Callback {
        override fun onLeftClick(view: View) {
            dialog.dismiss()
        }

        override fun onRightClick(view: View) {
            dialog.dismiss()
        }

    }
}
