/*
 * Shows a wallet detail screen with two tabbed pages, in one of two variants picked by an int
 * detail type read from the launching intent. initView reads that type, sets the title, builds two
 * routed fragments, hands them to a pager adapter and links the pager to the tab bar. The same
 * stored type later picks the page name reported to an analytics service on resume and pause.
 */
package com.draretec.voice.mine.view.activity

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.LinearLayout

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.baselib.ServiceRouter
import com.draretec.voice.baselib.base.BaseActivity
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.provider.route.StatsUtilService
import com.draretec.voice.baselib.util.DensityUtils
import com.draretec.voice.baselib.widget.TitleLayout
import com.draretec.voice.mine.R
import com.draretec.voice.mine.adapter.DetailPageAdapter
import com.draretec.voice.mine.utils.MineConstants

@Route(path = "/mine/WalletDetailActivity")
class WalletDetailActivity : BaseActivity() {

    /**
     * Holds the two pages in tab order. initFragments must fill it before the adapter is created,
     * because the adapter receives this list.
     */
    private var mFragments: MutableList<BaseFragment> = mutableListOf()
    /**
     * Set from the intent in initView, and drives the title, the fragment set and the analytics
     * page name.
     */
    private var mDetailType: Int = 0
    private lateinit var mDetailAdapter: DetailPageAdapter

    /**
     * Each view is looked up once, on first access, and then reused.
     */
    private val titleLayout by lazy {
        findViewById<TitleLayout>(R.id.tl_title_view)
    }

    private val detailTable by lazy {
        findViewById<TabLayout>(R.id.detail_table)
    }

    private val detailViewPager by lazy {
        findViewById<ViewPager>(R.id.detail_viewpager)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun provideLayout() = R.layout.mine_activity_wallet_detail

    override fun initView() {
        // A missing extra falls back to the default type, which gives the coin title.
        mDetailType = intent.getIntExtra(MineConstants.Keys.getDetailTypeKey(),
            MineConstants.Keys.getDetailTypeDefault())
        if (mDetailType == MineConstants.Keys.getDetailTypeDefault()) {
            titleLayout.setTitleText(getString(R.string.mine_mywallet_title_coin_detail))
        } else {
            titleLayout.setTitleText(getString(R.string.mine_mywallet_title_value_detail))
        }

        initFragments()
        mDetailAdapter = DetailPageAdapter(
            this@WalletDetailActivity, mFragments,
            this@WalletDetailActivity.supportFragmentManager
        )
        detailViewPager.adapter = mDetailAdapter
        // Called after the adapter is set, so the tabs are built from its pages.
        detailTable.setupWithViewPager(detailViewPager)
        // The tab strip is the TabLayout's first child; draw dividers between the tabs
        val tabStrip = detailTable.getChildAt(0) as LinearLayout
        tabStrip.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
        tabStrip.dividerDrawable =
            ContextCompat.getDrawable(this@WalletDetailActivity, R.drawable.mine_tab_divider)
        tabStrip.dividerPadding = DensityUtils.dp2px(10F)

        titleLayout.setBackClickListener(View.OnClickListener { finish() })
    }

    private fun initFragments() {
        // Only a type of 1 gives the coin pair; any other value gives the value pair.
        if (mDetailType == 1) {
            mFragments.add(0, createDetailFragment(MineConstants.Keys.getCoinFirstType()))
            mFragments.add(1, createDetailFragment(MineConstants.Keys.getCoinSecondType()))
        } else {
            mFragments.add(0, createDetailFragment(MineConstants.Keys.getValueFirstType()))
            mFragments.add(1, createDetailFragment(MineConstants.Keys.getValueSecondType()))
        }
    }

    private fun createDetailFragment(detailType: Int): BaseFragment {
        // Builds the fragment through the router with the sub-type as an int extra. The cast
        // throws if navigation returns null or a non-BaseFragment.
        return (ARouter.getInstance()
            .build("/mine/WalletDetailFragment")
            .withInt(MineConstants.Keys.getDetailTypeKey(), detailType))
            .navigation() as BaseFragment
    }

    override fun onResume() {
        // The analytics service may be absent, in which case no page event is sent.
        val service = ServiceRouter.getService("/stats/analytics")
        if (service != null && service is StatsUtilService) {
            // The page name here must match the one ended in onPause, so each start pairs with an
            // end.
            if (mDetailType == MineConstants.Keys.getDetailTypeDefault()) {
                service.onPageStart("sy_p_coin_detailed")
            } else {
                service.onPageStart("sy_p_shining_detailed")
            }
        }
        super.onResume()
    }

    override fun onPause() {
        val service = ServiceRouter.getService("/stats/analytics")
        if (service != null && service is StatsUtilService) {
            if (mDetailType == MineConstants.Keys.getDetailTypeDefault()) {
                service.onPageEnd("sy_p_coin_detailed")
            } else {
                service.onPageEnd("sy_p_shining_detailed")
            }
        }
        super.onPause()
    }
}
