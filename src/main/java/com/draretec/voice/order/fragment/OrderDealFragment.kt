/*
 * Shows an order screen with a tab bar above a swipeable pager, choosing both the tab titles and
 * the adapter's pages by whether the current user's is_streamer() equals 1. initView fills
 * mTitleData first, then gives it to the tab layout. Two listeners keep the tabs and pager in
 * step: tapping a tab moves the pager, and swiping the pager moves the tab. The title's back
 * button finishes the host activity.
 */
package com.draretec.voice.order.fragment

import android.graphics.Color
import android.support.v4.view.ViewPager
import android.view.View

import com.alibaba.android.arouter.facade.annotation.Route
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.baselib.widget.TitleLayout
import com.draretec.voice.order.R
import com.draretec.voice.order.adapter.OrderDealAdapter

@Route(path = "/order/OrderDealFragment")
class OrderDealFragment : BaseFragment() {

    private val mViewPager by lazy { findView(R.id.order_mine_viewpager) as ViewPager }
    private val mTab by lazy { findView(R.id.order_mine_tab) as CommonTabLayout }
    private val mTitle by lazy { findView(R.id.order_title_view) as TitleLayout }

    /**
     * Filled only by initTitleData, which must run before setTabData; calling it again would
     * append duplicate tabs.
     */
    private val mTitleData = ArrayList<CustomTabEntity>()

    private val userTitle = arrayListOf("待接单", "已接单", "已完成")
    private val anchorTitle = arrayListOf("接单记录", "陪玩订单")

    override fun provideLayout() = R.layout.fragment_order_mine

    override fun initView(rootView: View) {
        getStateLayout().showContent()
        initTitleData()
        initListener()
        mTitle.setBackgroundColor(Color.parseColor("#FFFFFF"))

        // Uses the same test as initTitleData, where a null user counts as not a streamer, so the
        // titles and the adapter follow the same branch.
        val adapter = OrderDealAdapter(childFragmentManager, SpManager.getCurrentUserInfo()?.is_streamer() == 1)
        mViewPager.adapter = adapter
        // Keeps one page on each side of the current page alive.
        mViewPager.offscreenPageLimit = 1
        mTab.setTabData(mTitleData)
        mTab.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                mViewPager.currentItem = position
            }

            override fun onTabReselect(position: Int) {
            }
        })
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(position: Int) {
            }
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }
            override fun onPageSelected(position: Int) {
                mTab.currentTab = position
            }
        })
        // Opens on the first tab, which is "待接单" for users or "接单记录" for streamers.
        mViewPager.currentItem = 0
    }

    private fun initTitleData() {
        val isAnchor = SpManager.getCurrentUserInfo()?.is_streamer() == 1
        val titleData = if (isAnchor) anchorTitle else userTitle
        titleData.forEach {
            mTitleData.add(TabEntry(it))
        }
    }

    private fun initListener() {
        mTitle.setBackClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mActivity.finish()
            }
        })
    }

    /**
     * Both icon getters return 0, so each tab carries only its title text.
     */
    class TabEntry(private val title: String) : CustomTabEntity {
        override fun getTabTitle() = title
        override fun getTabSelectedIcon() = 0
        override fun getTabUnselectedIcon() = 0
    }

}
