/*
 * Shows order categories as icon tabs over a paged list, with a focus banner above,
 * pull-to-refresh and a state layout for loading and error screens. The first lazy load asks the
 * presenter for tabs and banner items, and the results come back through the OrderListContact.View
 * callbacks showType and showHomeFocus. showType builds the pager, the tab navigator and their
 * binding, and showHomeFocus fills the banner, its dots, exposure reporting and a five-second
 * auto-advance timer. Shared state ties these together: mOrderType caches the tabs, the tab
 * strip's tag marks that the pager exists, and isShowToUser gates the banner timer.
 */
package com.draretec.voice.order.fragment

import android.content.Context
import android.graphics.Color
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.draretec.voice.baselib.ServiceRouter
import com.draretec.voice.baselib.base.BaseMVPFragment
import com.draretec.voice.baselib.bean.HomeFocusBean
import com.draretec.voice.baselib.provider.route.StatsUtilService
import com.draretec.voice.baselib.util.DensityUtils
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.widget.IconPagerTabView
import com.draretec.voice.baselib.widget.RoomNoScrollViewPage
import com.draretec.voice.baselib.widget.StateLayout
import com.draretec.voice.common.widget.ClassicsHeader
import com.draretec.voice.order.R
import com.draretec.voice.order.adapter.HomeFocusBannerAdapter
import com.draretec.voice.order.adapter.OrderListAdapter
import com.draretec.voice.order.contact.OrderListContact
import com.draretec.voice.order.bean.OrderTitleTypeBean
import com.draretec.voice.order.presenter.OrderListPresenter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import java.util.concurrent.TimeUnit

/**
 * Registered with ARouter under this path, so other modules can create the fragment by path
 * without a compile-time reference.
 */
@Route(path = "/order/OrderListFragment")
class OrderListFragment : BaseMVPFragment<OrderListPresenter>(), OrderListContact.View {

    /**
     * Besides showing tabs, its tag is set to "true" by showType once the pager is built, and
     * refreshView reads that tag to decide whether a page can be refreshed.
     */
    private val mPagerTab by lazy { findViewById<MagicIndicator>(R.id.order_page_tab) }

    private val mBannerLayout by lazy { findViewById<RelativeLayout>(R.id.order_banner) }
    private val mBanner by lazy { findViewById<ViewPager>(R.id.header_banner) }
    private val mBannerDots by lazy { findViewById<LinearLayout>(R.id.header_ll_dots) }
    private val mBannerDotsBg by lazy { findViewById<RelativeLayout>(R.id.header_ly_dots_bg) }

    private val mRefreshLayout by lazy { findViewById<SmartRefreshLayout>(R.id.order_refreshLayout) }

    private val mViewPager by lazy { findViewById<RoomNoScrollViewPage>(R.id.order_viewpager) }
    /**
     * Stays null until showType receives a non-empty list, so callers reach it through safe calls.
     */
    private var mPagerAdapter: OrderListAdapter? = null

    private var isPause = false
    /**
     * Toggled by the visibility callbacks; the banner timer drops its ticks while this is false.
     */
    private var isShowToUser = false

    /**
     * Cached tab list; when it is empty, the lazy load and refreshView fetch tabs again instead of
     * reusing it.
     */
    private var mOrderType: ArrayList<OrderTitleTypeBean>? = arrayListOf()

    /**
     * Holds one dot per banner item, in item order, so index i matches banner item position %
     * size.
     */
    private val dotsList = arrayListOf<ImageView>()
    /**
     * Title of the currently selected tab, kept current by the pager listener in showType.
     */
    var typeName = ""

    override fun provideLayout() = R.layout.fragment_order_list

    /**
     * The view is attached to the presenter first, so later presenter results have a target; both
     * pull-to-refresh and the state layout's retry button go through refreshView.
     */
    override fun initView(rootView: View) {
        presenter?.attachView(this)
        setStateLayout(findViewById(R.id.order_list_loading))
        mRefreshLayout.setRefreshHeader(ClassicsHeader(context!!))
        mRefreshLayout.setHeaderHeight(60f)
        mRefreshLayout.setOnRefreshListener(
            OnRefreshListener {
                refreshView()
            }
        )
        stateLayout.setCallback(object : StateLayout.StateCallback {
            override fun onRetry() {
                refreshView()
            }
        })
    }

    override fun onLazyLoadOnce() {
        super.onLazyLoadOnce()
        if (mOrderType.isNullOrEmpty()) {
            presenter?.getTab()
            presenter?.getHomeFocus()
        } else {
            // A copy is passed because showType clears mOrderType before adding data; passing the
            // cached list itself would empty it, and the strip would then show the data-null
            // state.
            showType(mOrderType!!.toList())
        }
    }

    override fun onResume() {
        super.onResume()
        LogUtils.e("onResume", isHidden)
        isPause = false
    }

    override fun onPause() {
        super.onPause()
        isPause = true
    }

    override fun onInvisibleToUser() {
        super.onInvisibleToUser()
        isShowToUser = false
    }

    override fun onVisibleToUser() {
        super.onVisibleToUser()
        isShowToUser = true
    }

    /**
     * With no cached tabs, only the tabs are fetched again; the banner and the current page are
     * left alone.
     */
    override fun refreshView() {
        super.refreshView()
        LogUtils.e("refreshView")
        if (mOrderType.isNullOrEmpty()) {
            presenter?.getTab()
            // The refresh header is closed at once rather than when the request finishes.
            mRefreshLayout.finishRefresh()
        } else {
            // The banner is fetched again only while its layout is GONE; showHomeFocus makes it
            // visible once a non-empty list arrives, so a banner that is already shown is not
            // reloaded.
            if (mBannerLayout.visibility == View.GONE) {
                presenter?.getHomeFocus()
            }
            // Only the visible page is asked to reload (requestOrders(false)); other cached pages
            // keep their data.
            if (mPagerTab.tag == "true") {
                val currentFragment =
                    mPagerAdapter?.getFragments()?.get(mViewPager.currentItem) as OrderListPageFragment?
                currentFragment?.requestOrders(false)
                mRefreshLayout.finishRefresh()
            } else {
                mRefreshLayout.finishRefresh()
            }
        }
    }

    /**
     * The incoming list replaces the cache, and an empty list shows the data-null state instead of
     * building a pager.
     */
    override fun showType(data: List<OrderTitleTypeBean>) {
        mOrderType?.clear()
        mOrderType?.addAll(data)
        if (mOrderType.isNullOrEmpty()) {
            stateLayout.showState(
                getString(R.string.order_list_data_null),
                StateLayout.Error.DATA_NULL
            )
        } else {
            mPagerAdapter = OrderListAdapter(data, childFragmentManager, this@OrderListFragment)
            mViewPager.adapter = mPagerAdapter
            // Keeps one page on each side of the current one alive in memory.
            mViewPager.offscreenPageLimit = 1
            mViewPager.currentItem = 0
            mPagerTab.visibility = View.VISIBLE
            mPagerTab.tag = "true"
            // With a single category the strip is hidden, leaving just that one page; two or more
            // categories keep it visible.
            if (data.size == 1) {
                mPagerTab.visibility = View.GONE
            } else {
                mPagerTab.visibility = View.VISIBLE
            }
            // Each tab is an IconPagerTabView fixed at 70x24dp with 7dp/8dp side margins, holding
            // separate selected and unselected cover images; a tap selects the matching pager
            // page.
            val pagerAdapter = object : CommonNavigatorAdapter() {
                override fun getCount(): Int = data.size

                override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                    val pagerTabView = IconPagerTabView(context)
                    (pagerTabView.findViewById<FrameLayout>(R.id.room_tab_layout).layoutParams
                            as LinearLayout.LayoutParams).apply {
                        width = DensityUtils.DensityHelper.dp2px(70F)
                        height = DensityUtils.DensityHelper.dp2px(24F)
                        leftMargin = DensityUtils.DensityHelper.dp2px(7F)
                        rightMargin = DensityUtils.DensityHelper.dp2px(8F)
                    }
                    val iconSelectedIV = pagerTabView.findViewById<ImageView>(R.id.iconSelected)
                    val iconNoSelectedIV = pagerTabView.findViewById<ImageView>(R.id.icon)
                    ImageLoader.showImg(
                        data[index].checkcover,
                        iconSelectedIV,
                        R.drawable.base_default_image
                    )
                    ImageLoader.showImg(
                        data[index].nocheckcover,
                        iconNoSelectedIV,
                        R.drawable.base_default_image
                    )
                    pagerTabView.setOnClickListener {
                        mViewPager.currentItem = index
                    }
                    return pagerTabView
                }

                // Returning null means no indicator is drawn under the tabs; the icon swap alone
                // marks the selection.
                override fun getIndicator(context: Context): IPagerIndicator? {
                    return null
                }
            }
            CommonNavigator(mActivity).apply {
                this.adapter = pagerAdapter
                mPagerTab.navigator = this
            }
            // Forwards the pager's scroll and selection events to the indicator, so swiping also
            // moves the tab selection.
            ViewPagerHelper.bind(mPagerTab, mViewPager)
            mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                // Keeps typeName on the title of the page the user lands on.
                override fun onPageSelected(position: Int) {
                    typeName = data[position].title
                }
            })
            // Needed because the listener is added after currentItem was set to 0, so no selection
            // event reports the first page.
            typeName = data[0].title
        }
    }

    // banner positions whose exposure has already been reported
    private val bannerExposureArray = mutableSetOf<Int>()
    /**
     * Auto-advance subscription for the banner; it is disposed before a new one starts and in
     * onDestroy.
     */
    private var bannerDisposable: Disposable? = null
    /**
     * An empty list returns early, leaving the banner in its current state. With more than one
     * item the banner gets dots, a page listener and a timer; a single item gets none of them, and
     * its exposure is reported right away.
     */
    override fun showHomeFocus(homeFocus: List<HomeFocusBean>) {
        if (homeFocus.isEmpty()) {
            return
        }
        mBannerLayout.visibility = View.VISIBLE
        val homeFocusBannerAdapter = HomeFocusBannerAdapter(homeFocus, mActivity)
        mBanner.adapter = homeFocusBannerAdapter
        if (homeFocus.isNotEmpty() && homeFocus.size > 1) {
            mBannerDots.visibility = View.VISIBLE
            mBannerDotsBg.visibility = View.VISIBLE
            // Starts on a multiple of the list size so that position % size maps to item 0; with 3
            // items the start is 600 and 600 % 3 = 0.
            mBanner.currentItem = homeFocus.size * 200
            initDots(homeFocus)
            mBanner.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    // Maps the raw pager position to an item index, e.g. position 601 with 3 items
                    // gives item 1; the dot at that index turns opaque white and the others
                    // translucent.
                    val exposurePos = position % homeFocus.size
                    if (dotsList.isNotEmpty()) {
                        for (i in 0 until dotsList.size) {
                            if (i == position % homeFocus.size) {
                                dotsList[i].setBackgroundColor(
                                    Color.parseColor(
                                        "#FFFFFF"
                                    )
                                )
                            } else {
                                dotsList[i].setBackgroundColor(
                                    Color.parseColor(
                                        "#B3FFFFFF"
                                    )
                                )
                            }
                        }
                    }
                    // Each item position is reported at most once per fragment instance; the set
                    // is never cleared, so positions already reported stay suppressed even after a
                    // new banner list arrives.
                    if (!bannerExposureArray.contains(exposurePos)) {
                        val params = hashMapOf(
                            "position" to exposurePos.toString(),
                            "destination" to homeFocus[exposurePos].jump,
                            "name" to homeFocus[exposurePos].title
                        )
                        (ServiceRouter.getService(
                            "/stats/analytics")
                                as? StatsUtilService)?.apply {
                            // The stats service is looked up by route path; if the lookup does not
                            // yield a StatsUtilService, the safe cast gives null and no event is
                            // sent.
                            onEvent(mActivity, "focusExposure", params)
                        }

                        LogUtils.debug("umengExposure", "homeFocusExposure name: ${params["name"]},pos:$exposurePos")
                        bannerExposureArray.add(exposurePos)
                    }
                }
            })
            // advance the banner every 5 seconds while the fragment is shown to the user
            bannerDisposable?.dispose()
            // The first tick comes 5 seconds after subscribing, then one every 5 seconds, and each
            // tick is handled on the main thread because it changes the ViewPager.
            bannerDisposable = Observable.interval(5000, 5000, TimeUnit.MILLISECONDS)
                .filter {
                    // Ticks still fire while the fragment is hidden; this drops them so the banner
                    // only moves while visible. The subscription is disposed on the next
                    // multi-item showHomeFocus call and when the fragment is destroyed.
                    isShowToUser
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    val index = mBanner.currentItem + 1
                    // Wraps back to the first page at the adapter's end; with a count of 5 and
                    // current item 4, index 5 exceeds 4, so the banner jumps to 0.
                    if (index > homeFocusBannerAdapter.count - 1) {
                        mBanner.currentItem = 0
                    } else {
                        mBanner.currentItem = index
                    }
                }
        } else {
            // A single item needs no dots, no timer and no page listener, so its exposure as
            // position 0 is reported here directly.
            mBannerDots.visibility = View.GONE
            mBannerDotsBg.visibility = View.GONE
            if (homeFocus.isNotEmpty() && !bannerExposureArray.contains(0)) {
                val params = hashMapOf(
                    "position" to "0",
                    "destination" to homeFocus[0].jump,
                    "name" to homeFocus[0].title
                )
                (ServiceRouter.getService(
                    "/stats/analytics")
                        as? StatsUtilService)?.apply {
                    onEvent(mActivity, "focusExposure", params)
                }

                LogUtils.debug("umengExposure", "homeFocusExposure name: ${params["name"]},pos:0")
                bannerExposureArray.add(0)
            }
        }
    }

    /**
     * Rebuilds the dots from scratch, so repeated banner loads do not stack extra dots: each is a
     * 4x1dp bar with a 3dp left margin, and only the first starts opaque white to match the
     * initial item 0.
     */
    private fun initDots(homeFocus: List<HomeFocusBean>) {
        dotsList.clear()
        mBannerDots.removeAllViews()
        for (i in homeFocus.indices) {
            val dots = ImageView(mActivity)
            if (i == 0) {
                dots.setBackgroundColor(Color.parseColor("#FFFFFF"))
            } else {
                dots.setBackgroundColor(Color.parseColor("#B3FFFFFF"))
            }
            val params = LinearLayout.LayoutParams(
                DensityUtils.DensityHelper.dp2px(4f),
                DensityUtils.DensityHelper.dp2px(1f)
            )
            params.setMargins(DensityUtils.DensityHelper.dp2px(3f), 0, 0, 0)
            mBannerDots.addView(dots, params)
            dotsList.add(dots)
        }
    }

    override fun showContent() {
        stateLayout.showState()
    }

    override fun loading() {
        stateLayout.showLoading()
    }

    override fun errorNoNet() {
        // The network state is shown with an empty message string.
        stateLayout.showState("", StateLayout.Error.NETWORK_UNAVILABLE)
    }

    /**
     * DATA_ERROR gets the error text; every other error value is shown as the data-null state.
     */
    override fun errorNoData(error: StateLayout.Error) {
        if (error == StateLayout.Error.DATA_ERROR) {
            stateLayout.showState(getString(R.string.order_list_data_error), StateLayout.Error.DATA_ERROR)
        } else {
            stateLayout.showState(getString(R.string.order_list_data_null), StateLayout.Error.DATA_NULL)
        }
    }

    /**
     * isShow is not consulted; any call ends the pull-to-refresh animation.
     */
    override fun showRefreshing(isShow: Boolean) {
        mRefreshLayout.finishRefresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Stops the banner timer so it no longer ticks or touches the banner after the fragment is
        // destroyed.
        bannerDisposable?.dispose()
        bannerDisposable = null
        super.onDestroy()
    }
}
