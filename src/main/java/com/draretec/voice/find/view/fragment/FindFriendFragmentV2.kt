/*
 * Builds a find-friend screen with a title bar and a ViewPager of routed list fragments: one
 * default list, plus a nearby list when that tab is enabled. initView reads an optional back icon
 * from the host activity's intent, then sets up the title bar, then the pager. The title bar's
 * back and "mine" controls depend on the app channel. Selecting the second tab checks login and
 * location permission, and hasLocationPermission carries the outcome from one selection to the
 * next; any failure scrolls the pager back to the first tab.
 */
package com.draretec.voice.find.view.fragment

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.flyco.tablayout.SlidingTabLayout
import com.draretec.voice.baselib.BaseApplication
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.constant.CommonConstants
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.baselib.provider.route.LocationService
import com.draretec.voice.baselib.util.LoginChecker
import com.draretec.voice.baselib.util.ToastUtils
import com.draretec.voice.baselib.widget.BaseClickImageView
import com.draretec.voice.baselib.widget.BaseClickTextView
import com.draretec.voice.find.R
import com.draretec.voice.find.adapter.FindFriendPagerAdapter
import com.draretec.voice.find.constant.FindConstants

@Route(path = "/find/FindFriendFragment")
class FindFriendFragmentV2 : BaseFragment() {

    private val mTvLeftMine by lazy { findViewById<BaseClickTextView>(R.id.find_friend_v2_title_left_mine) }
    private val mTvRightMine by lazy { findViewById<BaseClickTextView>(R.id.find_friend_v2_title_right_mine) }
    private val mIvBack by lazy { findViewById<ImageView>(R.id.find_friend_v2_title_back) }
    private val mIvSearch by lazy { findViewById<BaseClickImageView>(R.id.find_friend_v2_title_search) }
    private val mTitleTab by lazy { findViewById<SlidingTabLayout>(R.id.title_tab) }
    private val mViewPager by lazy { findViewById<ViewPager>(R.id.find_friend_viewpager) }

    private lateinit var mPagerAdapter: FindFriendPagerAdapter
    /**
     * Null means location has not been asked yet, or the last request hit a network error, so the
     * next selection of tab 1 asks again. True lets the tab stay without asking. False sends every
     * later selection back to tab 0 with a toast.
     */
    private var hasLocationPermission: Boolean? = null
    private var mFragments: MutableList<BaseFragment> = ArrayList()
    /**
     * -1 means no icon was passed. Only the partner-channel branch of initTitleLayout reads it.
     */
    private var backDrawableRes: Int = -1

    override fun provideLayout() = R.layout.fragment_find_friend_v2

    override fun initView(rootView: View) {
        // Both a missing extra and a null intent give -1. This must run before initTitleLayout,
        // which reads the value.
        backDrawableRes = mActivity.intent?.getIntExtra(CommonConstants.IntentKeys.KEY_BACK_DRAWABLE_RES, -1) ?: -1
        initTitleLayout()
        initViewPager()
    }

    private fun initTitleLayout() {
        // The SDK channel shows the back button with the layout's own icon. The partner channel
        // shows it only when an icon was passed, and swaps that icon in. Otherwise the back button
        // and both "mine" labels are hidden. The left label is hidden in every branch.
        if (BaseApplication.isSDKChannel()) {
            mTvLeftMine.visibility = View.GONE
            mTvRightMine.visibility = View.VISIBLE
            mIvBack.visibility = View.VISIBLE
        } else if (BaseApplication.isPartnerChannel() && backDrawableRes != -1) {
            mTvLeftMine.visibility = View.GONE
            mTvRightMine.visibility = View.VISIBLE
            mIvBack.visibility = View.VISIBLE
            mIvBack.setImageResource(backDrawableRes)
        } else {
            mTvLeftMine.visibility = View.GONE
            mTvRightMine.visibility = View.GONE
            mIvBack.visibility = View.GONE
        }
        rootLayout.setBackgroundResource(R.color.color_ffffff)

        mTvLeftMine.setOnClickListener {
            if (LoginChecker.needLogin()) {
                return@setOnClickListener
            }
            // With no stored user the click does nothing. Otherwise the routed fragment opens
            // inside BaseFragmentActivity by class name, with the user's id in its bundle.
            SpManager.getCurrentUserInfo()?.let { user ->
                val baseFragment = ARouter.getInstance().build("/voice/PersonHomeFragment").navigation() as? BaseFragment
                baseFragment?.let {
                    val bundle = Bundle()
                    bundle.putInt(CommonConstants.IntentKeys.KEY_USER_ID, user.userid)
                   BaseFragmentActivity.start(mActivity, baseFragment.javaClass.name, bundle)
                }
            }
        }

        mTvRightMine.setOnClickListener {
            if (LoginChecker.needLogin()) {
                return@setOnClickListener
            }
            SpManager.getCurrentUserInfo()?.let { user ->
                val baseFragment = ARouter.getInstance().build("/voice/PersonHomeFragment").navigation() as? BaseFragment
                baseFragment?.let {
                    val bundle = Bundle()
                    bundle.putInt(CommonConstants.IntentKeys.KEY_USER_ID, user.userid)
                    BaseFragmentActivity.start(mActivity, baseFragment.javaClass.name, bundle)
                }
            }
        }

        mIvSearch.setOnClickListener {
            if (LoginChecker.needLogin()) {
                return@setOnClickListener
            }
            ARouter.getInstance().build("/voice/SearchActivity").navigation(context)
        }

        // Closes the whole host activity, not just this fragment.
        mIvBack.setOnClickListener { mActivity.finish() }
    }

    private fun initViewPager() {
        // Index 0 is always the default list. Index 1 exists only when showNearbyTab is true, and
        // onPageSelected's position check and mFragments[1] rely on this order.
        mFragments.add(0, getListFragment(FindConstants.DETAIL_TYPE_DEFAULT))
        if (BaseApplication.showNearbyTab()) {
            mFragments.add(1, getListFragment(FindConstants.DETAIL_TYPE_NEARBY))
        }

        mPagerAdapter = FindFriendPagerAdapter(mFragments, childFragmentManager)
        mViewPager.adapter = mPagerAdapter
        mTitleTab.setViewPager(mViewPager)
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                if (position == 1) {    // 判断定位权限
                    // A logged-out user is scrolled back to tab 0 before any location check.
                    if (LoginChecker.needLogin(context)) {
                        mViewPager.setCurrentItem(0, true)
                    } else {
                        if (hasLocationPermission == null) {
                            // The SDK channel never requests location, so the tab counts as denied
                            // and hasLocationPermission becomes false.
                            if (BaseApplication.isSDKChannel()) {
                                getLocationPermisionFail()
                            } else {
                                activity?.let { activity ->
                                    (ARouter.getInstance().build("/location/LocationServiceImpl").navigation() as? LocationService)?.requestLocation(activity, true, {
                                        getLocationPermisionFail()
                                    }, {
                                        mFragments[1].refreshData()
                                        hasLocationPermission = true
                                    }, {
                                        mViewPager.setCurrentItem(0, true)
                                        ToastUtils.show("网络异常，请稍后再试")
                                        hasLocationPermission = null
                                    })
                                } ?: run {
                                    // Runs when there is no activity. It also runs when the route
                                    // does not yield a LocationService, because the safe call then
                                    // gives null.
                                    getLocationPermisionFail()
                                }
                            }
                        } else if (hasLocationPermission == false) {
                            // Once location is denied, each later selection bounces back without
                            // asking again.
                            getLocationPermisionFail()
                        }
                    }
                }
            }
        })
    }

    /**
     * Smooth-scrolls to tab 0, shows a toast and records the denial, so later selections skip the
     * request.
     */
    private fun getLocationPermisionFail() {
        mViewPager.setCurrentItem(0, true)
        ToastUtils.show("未能获取位置，请开启位置权限")
        hasLocationPermission = false
    }

    /**
     * The detail type goes into the routed fragment's arguments under
     * FindConstants.KEY_DETAIL_TYPE. A result that is not a BaseFragment makes the cast throw.
     */
    private fun getListFragment(detailType: Int): BaseFragment {
        return ARouter.getInstance()
                .build("/findfriend/FindFriendListFragment")
                .withInt(FindConstants.KEY_DETAIL_TYPE, detailType)
                .navigation() as BaseFragment
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
