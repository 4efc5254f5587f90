/*
 * Shows the current user's decoration items in three tabs: the fragments are created with types 1,
 * 2 and 3, and a header previews the selected item as an avatar frame or a vehicle animation.
 * initView builds the fragments before the pager adapter, then wires page changes to the preview.
 * The give overlay takes its recipient only from the follow-list result in onActivityResult, the
 * buy button hands that user ID to the current fragment, and doGiveSendMesssage then sends the
 * recipient a private text. myDressPropFragment and giveUserBean are the shared state linking
 * these steps.
 */
package com.draretec.voice.mine.view.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.support.v4.view.ViewPager
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.flyco.tablayout.SlidingTabLayout
import com.gyf.immersionbar.ImmersionBar
import com.opensource.svgaplayer.SVGAImageView
import com.draretec.voice.baselib.ServiceRouter
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.base.BaseMVPActivity
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.baselib.provider.route.IMSendMessageServcie
import com.draretec.voice.baselib.provider.route.StatsUtilService
import com.draretec.voice.baselib.provider.route.VehicleManagerService
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.baselib.util.ToastUtils
import com.draretec.voice.mine.R
import com.draretec.voice.mine.adapter.MyDressPropAdapter
import com.draretec.voice.mine.bean.DressPropBean
import com.draretec.voice.mine.editinfo.MyDressPropPresenter
import com.draretec.voice.mine.utils.MineConstants
import com.draretec.voice.mine.view.fragment.MyDressPropFragment
import com.draretec.voice.network.api.FriendApiService
import com.draretec.voice.network.base.BaseHttpLoader
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.ui.contact.MyDressPropContact
import io.reactivex.functions.Consumer

/**
 * 我的装饰
 */
@Route(path = "/mine/MyDressPropActivity")
class MyDressPropActivity : BaseMVPActivity<MyDressPropPresenter>(), MyDressPropContact.View {

    /**
     * Fragment of the selected tab. It starts as tab 0 at the end of initView and is replaced on
     * each page selection; its dressType chooses the preview and the gift wording.
     */
    private var myDressPropFragment: MyDressPropFragment? = null

    /**
     * Read in initView; setDressAnim dereferences it with !!, so it must be non-null before a
     * vehicle preview.
     */
    private var userBean: SyUserBean? = null
    private lateinit var adapter: MyDressPropAdapter
    /**
     * Filled by initFragments in type order 1, 2, 3, so list index equals pager position.
     */
    private var fragments = mutableListOf<BaseFragment>()
    /**
     * Null when the route yields nothing or a different type; every use goes through a safe call.
     */
    private val vehicleManager: VehicleManagerService? =
        ServiceRouter.getService("gift/vehicel") as? VehicleManagerService

    private val mydressIvBack: ImageView by lazy {
        findViewById<ImageView>(R.id.mydress_iv_back)
    }

    private val mydressIvIcon: ImageView by lazy {
        findViewById<ImageView>(R.id.mydress_iv_icon)
    }

    private val mydressIvDress: ImageView by lazy {
        findViewById<ImageView>(R.id.mydress_iv_dress)
    }

    private val mydressTab: SlidingTabLayout by lazy {
        findViewById<SlidingTabLayout>(R.id.mydress_tab)
    }

    private val mydressViewpager: ViewPager by lazy {
        findViewById<ViewPager>(R.id.mydress_viewpager)
    }

    private val mydressGiftShowIv: SVGAImageView by lazy {
        findViewById<SVGAImageView>(R.id.mydress_gift_show_iv)
    }
    /**
     * Overlay root, toggled only by showGiveLayout and hideGiveLayout.
     */
    private val mydressGiveRl: RelativeLayout by lazy {
        findViewById<RelativeLayout>(R.id.mydress_give_rl)
    }

    private val mydressGiveLl: LinearLayout by lazy {
        findViewById<LinearLayout>(R.id.mydress_give_ll)
    }

    private val mydressGiveIvIcon: ImageView by lazy {
        findViewById<ImageView>(R.id.mydress_give_iv_icon)
    }

    private val mydressGiveEtId: EditText by lazy {
        findViewById<EditText>(R.id.mydress_give_et_id)
    }

    private val mydressGiveTvFollow: TextView by lazy {
        findViewById<TextView>(R.id.mydress_give_tv_follow)
    }

    private val mydressGiveBtBuy: Button by lazy {
        findViewById<Button>(R.id.mydress_give_bt_buy)
    }

    private val mydressGiveLlHide: LinearLayout by lazy {
        findViewById<LinearLayout>(R.id.mydress_give_ll_hide)
    }

    /**
     * Recipient picked from the follow list. showGiveLayout clears it, and onActivityResult or the
     * fetch in doGiveSendMesssage sets it.
     */
    private var giveUserBean: SyUserBean? = null

    override fun provideLayout(): Int {
        return R.layout.layout_activity_my_dress_prop
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        super.initView()
        ImmersionBar.with(this).fullScreen(true).transparentStatusBar().transparentNavigationBar().init()
        presenter?.attachView(this)

        //初始化用户头像
        userBean = SpManager.getCurrentUserInfo()
        ImageLoader.showCircleImg(userBean?.avatar_imgurl, mydressIvIcon, R.drawable.sy_drawable_default_head_photo)

        // Must run before the adapter is built, because the adapter receives this list.
        initFragments()
        adapter = MyDressPropAdapter(this@MyDressPropActivity, fragments, supportFragmentManager)
        mydressViewpager.adapter = adapter
        mydressTab.setViewPager(mydressViewpager)
        mydressViewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Leaving the vehicle tab (position 1) stops its animation; reselecting it goes
                // through setDressAnim, which restarts it.
                if (position != 1) {
                    stopDressAnim()
                }
                // Cast assumes every page is a MyDressPropFragment; any other routed fragment
                // class would throw here.
                myDressPropFragment = fragments[position] as MyDressPropFragment
                val dress: DressPropBean? = myDressPropFragment?.dressPropBean
                // Preview changes only when the tab has a selected item. Type 3 has no branch, so
                // moving from tab 0 to tab 2 keeps the frame image and only stops the vehicle.
                if (dress != null) {
                    if (myDressPropFragment?.dressType == 1) {
                        setDressIcon(dress)
                    } else if (myDressPropFragment?.dressType == 2) {
                        setDressAnim(dress)
                    }
                }
            }
        })

        //返回按钮
        mydressIvBack.setOnClickListener {
            finish()
        }
        //点击遮罩关闭赠送
        mydressGiveLlHide.setOnClickListener {
            hideGiveLayout()
        }

        //防止点击穿透
        mydressGiveLl.setOnClickListener {
        }

        //我的关注
        mydressGiveTvFollow.setOnClickListener {
            // The chosen user comes back through onActivityResult under followRequestCode.
            ARouter.getInstance().build("/mine/MyFollowActivity")
                    .navigation(this@MyDressPropActivity, MineConstants.followRequestCode)
        }

        //赠送
        mydressGiveBtBuy.setOnClickListener {
            // Only the picked giveUserBean counts; an ID typed into the field without picking a
            // user still shows the toast.
            val userId = giveUserBean?.userid
            if (userId != null) {
                if (myDressPropFragment != null) {
                    myDressPropFragment?.doGivePropBuy(userId)
                }
            } else {
                ToastUtils.showToast("请填写用户ID")
            }
        }

        // Initial current fragment. No page-selected callback runs for page 0 at start, so no
        // preview is drawn here.
        myDressPropFragment = fragments[0] as MyDressPropFragment
    }

    /**
     * 显示赠送界面
     */
    fun showGiveLayout() {
        mydressGiveRl.visibility = View.VISIBLE
        // Clearing the field and recipient stops a previous choice from being reused for the next
        // gift.
        mydressGiveEtId.setText("")
        giveUserBean = null
    }

    /**
     * 影藏赠送界面
     */
    fun hideGiveLayout() {
        hideKeyboard()
        mydressGiveRl.visibility = View.GONE
    }

    /**
     * 获取赠送用户id
     */
    fun getGiveID(): String {
        return mydressGiveEtId.text.toString()
    }

    /**
     * 给被赠送的用户发送私信
     */
    private fun doGiveSendMesssageWithUser(user: SyUserBean) {
        // Maps the current tab type to the item name in the message; for example, type 2 gives the
        // vehicle wording, and a null or unknown type gives the generic decoration word.
        val typeName = when (myDressPropFragment?.dressType) {
            1 -> "头像框"
            2 -> "坐骑"
            3 -> "名片装饰"
            else -> "装饰"
        }
        val emUsername = user.em_username
        val sendMessageService = ARouter.getInstance().build("/im/SendMessageStatic").navigation() as? IMSendMessageServcie
        sendMessageService?.sendTextMessage("我赠送了你一个【" + typeName + "】哦，到装扮商场去看看吧~", emUsername)
        // Caches the recipient under their IM name only if no entry exists yet, so an existing
        // cached user is kept.
        if (SpManager.getUserByEmName(emUsername) == null) {
            SpManager.saveUserByEmName(emUsername, user)
        }
    }

    /**
     * 赠送后发送私信，没有用户信息时先按id获取
     */
    fun doGiveSendMesssage(receiveUid: Int) {
        Log.e("MyDressPropActivity", "doGiveSendMesssage----" + giveUserBean?.em_username)
        val user = giveUserBean
        if (user != null) {
            doGiveSendMesssageWithUser(user)
        } else if (receiveUid > 0) {
            BaseHttpLoader.request(FriendApiService.getUserInfo(receiveUid))
                    .`as`(bindAutoDispose<HttpResponse<SyUserBean>>())
                    .subscribe(Consumer<HttpResponse<SyUserBean>> { response ->
                        response?.data?.let {
                            // Stores the fetched profile so later calls need no second request.
                            giveUserBean = it
                            doGiveSendMesssageWithUser(it)
                        }
                    }, Consumer<Throwable> { })
        }
        // Runs at once, before any asynchronous fetch returns, so the overlay closes even when the
        // message is sent later.
        hideGiveLayout()
    }

    override fun onResume() {
        // Page statistics start here and end in onPause under the same page name; nothing is
        // recorded if the service is absent or of another type.
        ServiceRouter.getService("/stats/analytics")?.run {
            if (this is StatsUtilService) {
                onPageStart("sy_p_mine_disguised")
            }
        }
        super.onResume()
    }

    override fun onPause() {
        ServiceRouter.getService("/stats/analytics")?.run {
            if (this is StatsUtilService) {
                onPageEnd("sy_p_mine_disguised")
            }
        }
        super.onPause()
    }

    private fun initFragments() {
        // Each explicit index is the type minus one, keeping position-to-type fixed for
        // onPageSelected.
        fragments.add(0, createFragment(1))
        fragments.add(1, createFragment(2))
        fragments.add(2, createFragment(3))
    }

    /**
     * 设置头像框
     */
    fun setDressIcon(dress: DressPropBean) {
        ImageLoader.showImg(dress.icon, mydressIvDress, 0)
    }

    /**
     * 设置坐骑
     */
    fun setDressAnim(dress: DressPropBean) {
        // One loop, so the vehicle animation plays once per selection.
        this.mydressGiftShowIv.loops = 1
        vehicleManager?.apply {
            // Clears any running vehicle before showing the new one, so switching items never
            // stacks animations.
            destroy()
            resetCurrent()
            showVehicleView(dress.propid, userBean!!, this@MyDressPropActivity.mydressGiftShowIv)
        }
    }

    fun stopDressAnim() {
        vehicleManager?.apply {
            destroy()
            resetCurrent()
        }
    }

    /**
     * 清除头像icon
     */
    fun clearDressIcon() {
        // Resource 0 removes the frame image.
        mydressIvDress.setImageResource(0)
    }

    @SuppressLint("WrongConstant")
    private fun createFragment(type: Int): BaseFragment {
        // The fragment learns its type through the detailTypeKey argument.
        return ARouter.getInstance().build("/mine/MyDressPropFragment")
                .withInt(MineConstants.detailTypeKey, type).navigation() as BaseFragment
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the prop animation after the base teardown.
        vehicleManager?.stopPropViewAnimtion()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.e("MyDressPropActivity", requestCode.toString())
        Log.e("MyDressPropActivity", resultCode.toString())
        // Only a successful return from the follow picker is handled; other results leave the
        // overlay unchanged.
        if (resultCode == RESULT_OK && requestCode == MineConstants.followRequestCode) {
            val giveUserBean = data?.run {
                extras?.getParcelable<SyUserBean>(MineConstants.followUserKey)
            }
            // A result without a user keeps the earlier recipient instead of clearing it.
            if (giveUserBean != null) {
                this.giveUserBean = giveUserBean
            }
            // Shows bestid when it is set, otherwise userid; for example, bestid 0 and userid 1234
            // shows "1234", while bestid 888 shows "888".
            mydressGiveEtId.setText(if (this.giveUserBean?.bestid == 0) {
                this.giveUserBean?.userid.toString()
            } else {
                this.giveUserBean?.bestid.toString()
            })
            Log.e("MyDressPropActivity", "MY_FOLLOW_USER_ID----" + this.giveUserBean)
        }
    }


    /**
     * 隐藏键盘
     */
    private fun hideKeyboard() {
        //获取输入管理
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the decor view's window token, so the keyboard is hidden whichever field has focus.
        imm.hideSoftInputFromWindow(this.window.decorView.windowToken, 0)
    }

    override fun isDarkStatusBar(): Boolean {
        return false
    }

}
