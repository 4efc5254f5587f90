/*
 * Shows the signed-in user's profile header (avatar, name, id, level badges, follow/fan/visitor
 * counts) and a set of rows that open other screens. initView first renders cached user data from
 * SpManager or placeholder values; the presenter later pushes fresh data back through showUserInfo
 * and showUserConcernTotal, and showUserInfo itself asks the presenter for the counts. EventBus
 * subscriptions, live from onViewCreated to onDestroyView, react to login changes and daily-task
 * updates. Every click goes through onClick, which lets only back and settings through without a
 * login check, and the click handlers read the shared userBean field.
 */
package com.draretec.voice.mine.view.fragment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.baselib.BaseApplication
import com.draretec.voice.baselib.ServiceRouter
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.base.BaseMVPFragment
import com.draretec.voice.baselib.bean.ConcernTotalBean
import com.draretec.voice.baselib.bean.EventMessage
import com.draretec.voice.baselib.bean.LoginChangeEvent
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.config.NetConstant
import com.draretec.voice.baselib.constant.CommonConstants
import com.draretec.voice.baselib.constant.EventCodes
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.baselib.util.DensityUtils
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.util.LoginChecker
import com.draretec.voice.baselib.util.ToastUtils
import com.draretec.voice.baselib.util.EventBusHelper
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.baselib.provider.route.StatsUtilService
import com.draretec.voice.baselib.widget.BestIDView
import com.draretec.voice.baselib.widget.SyModelLevelView
import com.draretec.voice.baselib.widget.SyVipLevelView
import com.draretec.voice.input.lib.SyEmojiTextView
import com.draretec.voice.mine.R
import com.draretec.voice.mine.contact.MineContact
import com.draretec.voice.mine.editinfo.MinePresenter
import com.draretec.voice.mine.utils.DailyTaskManager
import kotlin.jvm.internal.Ref
import kotlinx.android.synthetic.main.mine_fragment_layout.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 个人中心主页
 */
@Route(path = "/mine/MineFragment")
class MineFragment : BaseMVPFragment<MinePresenter>(), View.OnClickListener, MineContact.View {

    /**
     * Each lazy view is resolved by findViewById on first access and then cached, so the first
     * access must come after the layout is inflated, as it does in initView.
     */
    private val mineIvIcon: ImageView by lazy {
        findViewById<ImageView>(R.id.mine_iv_icon)
    }

    private val mineTvName: SyEmojiTextView by lazy {
        findViewById<SyEmojiTextView>(R.id.mine_tv_name)
    }

    private val mineTvId: TextView by lazy {
        findViewById<TextView>(R.id.mine_tv_id)
    }

    private val mineBestID: BestIDView by lazy {
        findViewById<BestIDView>(R.id.mine_best_id)
    }

    private val mineTvIdCopy: TextView by lazy {
        findViewById<TextView>(R.id.mine_tv_id_copy)
    }

    private val mineIvEdit: TextView by lazy {
        findViewById<TextView>(R.id.mine_iv_edit)
    }

    private val mineLyMyWallet: RelativeLayout by lazy {
        findViewById<RelativeLayout>(R.id.mine_ly_my_wallet)
    }

    private val mineLyMyOrder: RelativeLayout by lazy {
        findViewById<RelativeLayout>(R.id.mine_ly_my_order)
    }

    private val mineLyTask: RelativeLayout by lazy {
        findViewById<RelativeLayout>(R.id.mine_ly_task)
    }

    private val mineLyMyLevel: RelativeLayout by lazy {
        findViewById<RelativeLayout>(R.id.mine_ly_my_level)
    }

    private val mineLySetting: RelativeLayout by lazy {
        findViewById<RelativeLayout>(R.id.mine_ly_setting)
    }

    private val mineLyDressProp: RelativeLayout by lazy {
        findViewById<RelativeLayout>(R.id.mine_ly_dressprop)
    }

    private val mineLyBag: View by lazy {
        findViewById<View>(R.id.mine_ly_my_bag)
    }

    private val mineTvFollow: TextView by lazy {
        findViewById<TextView>(R.id.mine_tv_follow)
    }

    private val mineTvVisitors: TextView by lazy {
        findViewById<TextView>(R.id.mine_tv_visitors)
    }

    private val mineTvFans: TextView by lazy {
        findViewById<TextView>(R.id.mine_tv_fans)
    }

    private val mineIvBack: ImageView by lazy {
        findViewById<ImageView>(R.id.mine_iv_back)
    }

    private val mineLyFollowFans: LinearLayout by lazy {
        findViewById<LinearLayout>(R.id.mine_ly_follow_fans)
    }


    //主播等级视图
    private val mineLyModelLevel: SyModelLevelView by lazy {
        findViewById<SyModelLevelView>(R.id.mine_ly_modellevel)
    }

    //用户等级视图
    private val mineLyLevel: SyVipLevelView by lazy {
        findViewById<SyVipLevelView>(R.id.mine_ly_level)
    }

    private val mineLyTop: RelativeLayout by lazy {
        findViewById<RelativeLayout>(R.id.mine_ly_top)
    }

    private val mineLyFollow: LinearLayout by lazy {
        findViewById<LinearLayout>(R.id.mine_ly_follow)
    }

    private val mineLyVisitors: View by lazy {
        findViewById<View>(R.id.mine_ly_visitors)
    }

    private val mineLyFans: LinearLayout by lazy {
        findViewById<LinearLayout>(R.id.mine_ly_fans)
    }

    private val mineIvGoPh: ImageView by lazy {
        findViewById<ImageView>(R.id.mine_iv_go_ph)
    }

    private val mineRedPack: View by lazy {
        findViewById<View>(R.id.mine_ly_my_redpack)
    }

    /**
     * Last user rendered; null until a cached user or the presenter supplies one, and read by the
     * avatar and bag click handlers after the login check passes.
     */
    private var userBean: SyUserBean? = null
    /**
     * Preference key for the one-time hint, stored as the string "false" or "true" rather than a
     * boolean.
     */
    private val showPersonHintKey = "is_show_person_hint"

    override fun provideLayout() = R.layout.mine_fragment_layout

    /**
     * -1 means the launching intent supplied no back icon; the second branch in initView depends
     * on this sentinel.
     */
    private var backDrawableRes = -1

    override fun initView(rootView: View) {
        presenter?.attachView(this)

        // Read before the branch below because the second case only applies when a real resource
        // id arrived in the extra.
        mActivity.intent?.let {
            backDrawableRes = it.getIntExtra(CommonConstants.TYPE_SHOW_BACK_DRAWABLE_KEY, -1)
        }
        // Three cases: the first shows a fixed back icon regardless of the extra, the second needs
        // both its channel check and a supplied icon, and otherwise the back button is INVISIBLE,
        // keeping its layout space, not GONE.
        if (BaseApplication.isSDKChannel()) {//乐视渠道
            mineLyTop.fitsSystemWindows = true
            mineIvBack.visibility = View.VISIBLE
            mineIvBack.setImageResource(R.drawable.sy_icon_letv_back)
        } else if (BaseApplication.isLetvChannel() && backDrawableRes != -1) {
            mineLyTop.fitsSystemWindows = true
            mineIvBack.visibility = View.VISIBLE
            mineIvBack.setImageResource(backDrawableRes)
        } else {
            mineIvBack.visibility = View.INVISIBLE
        }

        // All these views share one listener, onClick, which dispatches on view id.
        mineTvIdCopy.setOnClickListener(this)
        mineIvEdit.setOnClickListener(this)
        mineLyMyWallet.setOnClickListener(this)
        mineLyMyOrder.setOnClickListener(this)
        mineLyTask.setOnClickListener(this)
        mineLyMyLevel.setOnClickListener(this)
        mineLySetting.setOnClickListener(this)
        mineLyDressProp.setOnClickListener(this)
        mineLyBag.setOnClickListener(this)
        mineIvBack.setOnClickListener(this)
        mineLyFollow.setOnClickListener(this)
        mineLyFans.setOnClickListener(this)
        mineLyVisitors.setOnClickListener(this)
        mineIvIcon.setOnClickListener(this)
        mineTvName.setOnClickListener(this)
        mineTvId.setOnClickListener(this)
        mineIvGoPh.setOnClickListener(this)
        mineLyTop.setOnClickListener(this)
        mineRedPack.setOnClickListener(this)

        // Only the exact string "1" shows the row; a missing or any other value hides it.
        if (SpManager.getKeyValue(SpManager.keyBootConfigPropshop) == "1") {
            mineLyDressProp.visibility = View.VISIBLE
        } else {
            mineLyDressProp.visibility = View.GONE
        }

        // The red pack row needs both the config switch equal to "1" and canShowRedShare; either
        // failing hides it.
        if (SpManager.getKeyValue(SpManager.keyBootConfigFissionSwitch) == "1"
                && BaseApplication.canShowRedShare()) {
            mineRedPack.visibility = View.VISIBLE
        } else {
            mineRedPack.visibility = View.GONE
        }

        // Logged-in rendering needs both a non-empty access token and a cached user; a token
        // without cached info still shows placeholders.
        userBean = SpManager.getCurrentUserInfo()
        if (SpManager.getAccessToken().isNotEmpty() && userBean != null) {//有用户信息，登陆成功
            showUserInfo(userBean!!)
        } else {//用户没有登陆
            showUnUserInfo()
        }
        // The badge is only switched on here; it is hidden in onClick when the red pack row is
        // tapped, which also records the click.
        if (!SpManager.hasClickRedPack()) {
            redpack_red_count.visibility = View.VISIBLE
        }
    }

    /**
     * Placeholder state for a logged-out user; -1 as model level matches the value showUserInfo
     * passes for non-streamers, and the empty URL makes the default head image show.
     */
    private fun showUnUserInfo() {
        mineTvName.text = "未登录"
        mineTvId.text = getString(R.string.mine_username_id) + "未知"
        mineLyModelLevel.setModelLevel(-1, 0)
        mineLyLevel.visibility = View.GONE
        ImageLoader.showCircleImg("", mineIvIcon, R.drawable.sy_drawable_default_head_photo)

        mineIvEdit.visibility = View.INVISIBLE
        mineTvFollow.text = "0"
        mineTvVisitors.text = "0"
        mineTvFans.text = "0"
        mineBestID.visibility = View.GONE
    }

    /**
     * Registration here and removal in onDestroyView tie event delivery to the view's lifetime,
     * since both handlers touch views.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        refreshTaskRedNotice()
        EventBusHelper.register(this)
    }

    override fun onDestroyView() {
        EventBusHelper.unregister(this)
        super.onDestroyView()
    }

    /**
     * Login triggers a presenter refresh rather than rendering directly; logout switches to
     * placeholders immediately.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginChange(loginEvent: LoginChangeEvent) {
        if (loginEvent.login) {
            presenter?.refreshUserInfo()
        } else {
            showUnUserInfo()
        }
    }

    /**
     * Only DAILY_TASK messages are handled; every other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(eventMessage: EventMessage) {
        if (eventMessage.type == EventCodes.DAILY_TASK) {
            LogUtils.d("dailyTask", " mine fragment receive new dailytask data notify,refresh ")
            refreshTaskRedNotice()
        }
    }


    /**
     * 有可领取奖励的任务时显示红点
     */
    private fun refreshTaskRedNotice() {
        // Any count above zero shows the badge; zero or below hides it.
        if (DailyTaskManager.getPrizeTaskCount() > 0) {//显示红点
            task_prize_count.visibility = View.VISIBLE
        } else {
            task_prize_count.visibility = View.GONE
        }
    }

    /**
     * Called from initView with cached data and by the presenter with fresh data. Streamers
     * reserve 226dp beside the name and others 192dp; on a 1080px-wide screen where dp2px scales
     * by 3, that leaves 402px or 504px for the name.
     */
    override fun showUserInfo(syUserBean: SyUserBean) {
        userBean = syUserBean
        val isStreamer = userBean?.is_streamer == 1
        if (isStreamer) {
            mineTvName.maxWidth = DensityUtils.getScreenWidth(mActivity) - DensityUtils.dp2px(226f)
        } else {
            mineTvName.maxWidth = DensityUtils.getScreenWidth(mActivity) - DensityUtils.dp2px(192f)
        }
        // No ellipsis is passed, so wrapTextWithMaxWidth takes its plain branch and the name is
        // cut at the end to fit maxWidth.
        mineTvName.text = wrapTextWithMaxWidth(
            mineTvName, userBean!!.username, mineTvName.maxWidth.toFloat()
        )

        // bestid 0 means no special id; the id text is built the same way in both branches, and
        // only the extra badge differs.
        if (userBean?.bestid == 0) {//普通id，显示id文案
            mineTvId.text = getString(R.string.mine_username_id) + (userBean?.userid?.toString() ?: "null")
            mineBestID.visibility = View.GONE
        } else {
            mineTvId.text = getString(R.string.mine_username_id) + (userBean?.userid?.toString()
                ?: "null")
            mineBestID.setBestId(userBean?.bestid?.toString() ?: "null", false)
            mineBestID.visibility = View.VISIBLE
        }

        // Non-streamers pass -1 so the model level view shows no streamer level, the same value
        // showUnUserInfo uses.
        val modelLevel = if (userBean!!.is_streamer == 1) userBean!!.streamer_level else -1
        mineLyModelLevel.setModelLevel(modelLevel, userBean!!.privilege)
        mineLyLevel.visibility = View.VISIBLE
        mineLyLevel.setLevel(userBean!!.level)
        ImageLoader.showCircleImg(userBean?.avatar_imgurl, mineIvIcon, R.drawable.sy_drawable_default_head_photo)

        mineIvEdit.visibility = View.VISIBLE
        // Requested on every render; the counts come back through showUserConcernTotal, which also
        // reveals the counts row.
        presenter?.refreshFans(userBean!!.userid)

        // Shows the hint once: the flag is saved as "true" immediately, so later renders skip it,
        // and onClick hides it on any tap.
        if (SpManager.getJson(showPersonHintKey, "false") == "false"
                && SpManager.getAccessToken().isNotEmpty()) {
            mineIvGoPh.visibility = View.VISIBLE
            SpManager.saveJson(showPersonHintKey, "true")
        }
    }

    /**
     * TextUtils.ellipsize reports the ellipsized range through this callback; start > 0 records
     * that text was cut while some of it remains, and a (0, 0) report for text that fits leaves
     * the flag false.
     */
    private class EllipsizeFlagCallback(private val ref: Ref.BooleanRef) : TextUtils.EllipsizeCallback {
        override fun ellipsized(start: Int, end: Int) {
            ref.element = start > 0
        }
    }

    /**
     * With an empty ellipsis this is a plain end-ellipsize to maxWidth. Otherwise the suffix is
     * appended, the width budget shrinks by the suffix's measured width, and the suffix is added
     * again after the cut text only when the callback reports a cut; text that fits is returned as
     * is, suffix included.
     */
    private fun wrapTextWithMaxWidth(view: TextView, origin: CharSequence, maxWidth: Float, ellipsis: String = ""): CharSequence {
        return if (ellipsis.isNotEmpty()) {
            val ref = Ref.BooleanRef()
            ref.element = false
            val remainStr = origin.toString() + ellipsis
            val remainWidth = maxWidth - view.paint.measureText(ellipsis)
            val result = TextUtils.ellipsize(remainStr, view.paint, remainWidth,
                TextUtils.TruncateAt.END, false, EllipsizeFlagCallback(ref))
            if (ref.element) result.toString() + ellipsis else result.toString()
        } else {
            TextUtils.ellipsize(origin, view.paint, maxWidth, TextUtils.TruncateAt.END)
        }
    }

    /**
     * Any tap hides the one-time hint before dispatch.
     */
    override fun onClick(v: View?) {
        mineIvGoPh.visibility = View.GONE
        // Back and settings are handled before the login check so they work while logged out.
        if (v?.id == R.id.mine_iv_back) {
            mActivity.finish()
            return
        }
        if (v?.id == R.id.mine_ly_setting) {
            ServiceRouter.start("/mine/SettingsActivity")
            return;
        }

        // When login is needed nothing below runs, so the handlers that follow assume a logged-in
        // user.
        if (LoginChecker.needLogin()) {
            return;
        }


        when (v?.id) {
            R.id.mine_tv_id_copy -> {
                //            复制id到粘贴板
                val clipIdStr = mineTvId.text

                clipIdStr?.let {
                    val clipboard = mActivity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
                    val clip = ClipData.newPlainText("Label", it.toString())
                    clipboard?.primaryClip = clip
                    ToastUtils.show("${mActivity.getString(R.string.mine_copy_success)}$clipIdStr")
                }

            }
            R.id.mine_iv_edit -> ServiceRouter.start("/voice/EditPersonHomeActivity")
            R.id.mine_ly_task -> {
                val bundle = Bundle()
                // Opens TaskCenterFragment in a host activity with an empty bundle, the number 256
                // as passed here, and a fixed title.
                BaseFragmentActivity.launch(activity!!, TaskCenterFragment::class.java.name, bundle,
                        256, "任务中心")
            }
            R.id.mine_ly_my_wallet -> ServiceRouter.start("/mine/MyWalletActivity")
            R.id.mine_ly_my_order -> {
                // The routed instance is used only for its class name; the safe cast makes an
                // unresolved route a silent no-op.
                val fragment = ARouter.getInstance().build("/order/OrderDealFragment").navigation() as? BaseFragment
                fragment?.let { BaseFragmentActivity.launch(mActivity, it.javaClass.name) }
            }
            R.id.mine_ly_my_level -> {
                BaseFragmentActivity.launch(mActivity, LevelTabFragment::class.java.name)
            }

            R.id.mine_iv_icon -> {
                // Opens the user's own profile page, passing userBean's id under the shared
                // person-id key.
                val fragment = ARouter.getInstance().build("/voice/PersonHomeFragment").navigation() as? BaseFragment
                fragment?.let {
                    val bundle = Bundle()
                    bundle.putInt(CommonConstants.PERSON_KEY_USER_ID, userBean!!.userid)
                    BaseFragmentActivity.launch(mActivity, it.javaClass.name, bundle)
                }
            }

            R.id.mine_ly_dressprop -> {
                // A null postcard skips navigation.
                val postcard = ServiceRouter.build("/mine/MyDressPropActivity")
                postcard?.navigation()
            }
            R.id.mine_ly_my_bag -> {
                // Unlike the order and avatar rows this uses a plain cast, so the route must
                // resolve to a BaseFragment for the bag screen to open.
                val fragment = ARouter.getInstance().build("/mine/MyBagFragment").navigation() as BaseFragment
                val bundle = Bundle()
                bundle.putInt(CommonConstants.PERSON_KEY_USER_ID, userBean!!.userid)
                BaseFragmentActivity.launch(mActivity, fragment.javaClass.name, bundle, getString(R.string.mine_my_bag))
            }
            R.id.mine_ly_follow -> {
                // Follow and fans open the same fragment; the index 0 here and 1 below choose
                // which list it starts on.
                val fragment = ARouter.getInstance().build("/im/ImAddressListFragment").navigation() as BaseFragment
                val bundle = Bundle()
                bundle.putInt(CommonConstants.TYPE_ADDRESS_INDEX_KEY, 0)
                BaseFragmentActivity.launch(mActivity, fragment.javaClass.name, bundle)

            }
            R.id.mine_ly_fans -> {

                val fragment = ARouter.getInstance().build("/im/ImAddressListFragment").navigation() as BaseFragment
                val bundle = Bundle()
                bundle.putInt(CommonConstants.TYPE_ADDRESS_INDEX_KEY, 1)
                BaseFragmentActivity.launch(mActivity, fragment.javaClass.name, bundle)

            }
            R.id.mine_ly_visitors -> {
                val bundle2 = Bundle()
                // Reads the user id fresh from SpManager rather than userBean, and throws
                // NullPointerException when no user is cached.
                bundle2.putInt("userId", SpManager.getCurrentUserInfo()?.userid ?: throw NullPointerException())
                BaseFragmentActivity.launch(mActivity, VisitorsListFragment::class.java.name, bundle2, "我的访客")

            }
            R.id.mine_ly_my_redpack -> {
                // Opens the web fragment with the fission URL and a fixed title under the keys it
                // reads.
                val fragment = ARouter.getInstance().build("/jsbridge/SyWebJsFragment").navigation() as? BaseFragment
                fragment?.let {
                    val bundle = Bundle()
                    bundle.putString("base_web_url", NetConstant.FissionH5Url())
                    bundle.putString("base_web_title", "天天拆红包")
                    BaseFragmentActivity.launch(mActivity, it.javaClass.name, bundle)
                }
                // The flag is saved and the badge hidden even when the route does not resolve, so
                // the badge is cleared by the tap itself.
                SpManager.setHasClickedRedPack(true)
                redpack_red_count.visibility = View.GONE
            }
        }
    }

    /**
     * Paired with onPageEnd in onPause under the same page name; if the analytics service is
     * missing or of another type, nothing is recorded.
     */
    override fun onResume() {
        (ServiceRouter.getService("/stats/analytics") as? StatsUtilService)?.onPageStart("sy_p_mine")
        super.onResume()
        Log.e("MineFragment", isHidden.toString())
    }

    /**
     * The visitors text takes its value from track_live, while follow and fans map to
     * concern_total and fans_total.
     */
    override fun showUserConcernTotal(concernTotalBean: ConcernTotalBean) {
        mineLyFollowFans.visibility = View.VISIBLE
        mineTvFollow.text = concernTotalBean.concern_total.toString()
        mineTvFans.text = concernTotalBean.fans_total.toString()
        mineTvVisitors.text = concernTotalBean.track_live.toString()
    }

    override fun onPause() {
        (ServiceRouter.getService("/stats/analytics") as? StatsUtilService)?.onPageEnd("sy_p_mine")
        super.onPause()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        LogUtils.e("onHiddenChanged", hidden)

    }

    /**
     * Asks the presenter for fresh user info each time the base class reports the fragment
     * visible, which in turn re-renders through showUserInfo.
     */
    override fun onVisibleToUser() {
        super.onVisibleToUser()
        presenter?.refreshUserInfo()
    }
}
