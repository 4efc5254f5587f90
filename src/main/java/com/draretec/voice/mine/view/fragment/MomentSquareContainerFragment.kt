/*
 * Shows a two-tab moment feed: a "square" list and a "following" list, each a
 * SyMomentRecyclerFragment told its source through the MOMENT_FROM argument, paged by a ViewPager
 * with a MagicIndicator tab strip on top. Switching to the second tab, by swipe, tab tap, event or
 * regaining visibility, goes through NeedLoginService and is sent back to tab 0 when needLogin
 * reports true. The fragment subscribes to EventBus from initView until onDestroyView, so external
 * code can switch tabs or refresh the visible list. The publish button checks login the same way
 * before opening the moment-creation screen for a result.
 */
package com.draretec.voice.mine.view.fragment

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.baselib.BaseApplication
import com.draretec.voice.baselib.base.BaseActivity
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.constant.CommonConstants
import com.draretec.voice.baselib.provider.route.NeedLoginService
import com.draretec.voice.baselib.util.DensityUtils
import com.draretec.voice.baselib.util.EventBusHelper
import com.draretec.voice.baselib.widget.ScaleTransitionPagerTitleView
import com.draretec.voice.common.data.MomentSquareRefreshEvent
import com.draretec.voice.common.data.MomentSquareTabSwitchEvent
import com.draretec.voice.common.ui.SyMomentRecyclerFragment
import com.draretec.voice.mine.R
import com.draretec.voice.mine.adapter.MomentSquareAdapter

import kotlinx.android.synthetic.main.mine_fragment_moment_square_container.*

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/mine/MomentSquareContainerFragment")
class MomentSquareContainerFragment : BaseFragment() {

    override fun provideLayout() = R.layout.mine_fragment_moment_square_container

    /**
     * Index order must match fragmentList: 0 is the square list, 1 the following list; getCount
     * reads this array's size, so tabs and pages stay in step only while both have two entries.
     */
    private val TITLES = arrayOf("广场", "关注")

    private val momentSquareTopBackIcon by lazy {
        findViewById<ImageView>(R.id.moment_square_top_back_icon)
    }

    /**
     * -1 means no back drawable was supplied by the launching intent.
     */
    private var backDrawableRes = -1

    override fun initView(rootView: View) {
        // A missing intent or a missing extra both leave -1.
        backDrawableRes = mActivity.intent?.getIntExtra(CommonConstants.TYPE_SHOW_BACK_DRAWABLE_KEY, -1) ?: -1
        // The SDK channel wins over the Letv case and always uses its fixed icon; the Letv channel
        // shows the icon only when the intent supplied a drawable, otherwise the icon is hidden.
        if (BaseApplication.isSDKChannel()) {
            momentSquareTopBackIcon.visibility = View.VISIBLE
            momentSquareTopBackIcon.setImageResource(R.drawable.sy_icon_letv_back)
        } else if (BaseApplication.isLetvChannel() && backDrawableRes != -1){
            momentSquareTopBackIcon.visibility = View.VISIBLE
            momentSquareTopBackIcon.setImageResource(backDrawableRes)
        } else {
            momentSquareTopBackIcon.visibility = View.GONE
        }
        momentSquareTopBackIcon.setOnClickListener {
            // Closes the whole host activity, not just this fragment.
            mActivity.finish()
        }

        // Paired with unregister in onDestroyView, so events only arrive while
        // moment_square_viewpager exists for tabSwitch and refreshFragment to use.
        EventBusHelper.register(this)

        val fragmentList = ArrayList<Fragment>()
        val momentSquareFragment = SyMomentRecyclerFragment().apply {
            arguments = Bundle().apply {
                putString(CommonConstants.Moment.MOMENT_FROM, CommonConstants.Moment.MOMENT_FROM_SQUARE)
            }
        }
        fragmentList.add(0, momentSquareFragment)

        val attentionFragment = SyMomentRecyclerFragment().apply {
            arguments = Bundle().apply {
                putString(CommonConstants.Moment.MOMENT_FROM, CommonConstants.Moment.MOMENT_FROM_CONCERN)
            }
        }
        fragmentList.add(1, attentionFragment)

        val adapter = MomentSquareAdapter(activity as BaseActivity, fragmentList, childFragmentManager)
        moment_square_viewpager.adapter = adapter
        moment_square_viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Page 1 is the following list; when needLogin reports true the pager is sent back to
            // page 0, which fires this callback again with position 0 and does nothing more.
            override fun onPageSelected(position: Int) {
                if (position == 1) {
                    val loginInitService = ARouter.getInstance().build("/voice/needlogin/init").navigation() as NeedLoginService
                    if (loginInitService.needLogin(mActivity)) {
                        moment_square_viewpager.currentItem = 0
                    }
                }
            }
        })


        val commonNavigator = CommonNavigator(mActivity).apply {

            this.adapter = object : CommonNavigatorAdapter() {
                override fun getCount() = TITLES.size
                override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                    val titleView = ScaleTransitionPagerTitleView(context)
                    // 12dp of horizontal padding on both sides of each title.
                    titleView.setPadding(DensityUtils.dp2px(12f), 0, DensityUtils.dp2px(12f), 0)
                    titleView.text = TITLES[index]
                    titleView.textSize = 22f
                    titleView.normalColor = Color.parseColor("#909090")
                    titleView.selectedColor = Color.parseColor("#FF4D7F")
                    titleView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // The qualified this reaches the fragment's synthetic view from inside
                            // the anonymous listener; tapping title 1 still passes through the
                            // onPageSelected login check.
                            this@MomentSquareContainerFragment.moment_square_viewpager.currentItem = index
                        }
                    })
                    return titleView
                }

                override fun getIndicator(context: Context): IPagerIndicator {
                    val indicator = LinePagerIndicator(context)
                    // MODE_EXACTLY draws the line at the fixed lineWidth of 15dp instead of
                    // matching the title width.
                    indicator.mode = LinePagerIndicator.MODE_EXACTLY
                    indicator.yOffset = DensityUtils.dp2pxFloat(3f)
                    indicator.setColors(Color.parseColor("#FF4D7F"))
                    indicator.lineWidth = DensityUtils.dp2pxFloat(15f)
                    indicator.lineHeight = DensityUtils.dp2pxFloat(3f)
                    indicator.roundRadius = DensityUtils.dp2pxFloat(2f)
                    return indicator
                }
            }
        }
        val magicIndicator = moment_square_tab
        magicIndicator.navigator = commonNavigator
        // Ties the indicator to the pager so swipes move the underline and the selected title.
        ViewPagerHelper.bind(moment_square_tab, moment_square_viewpager)
        publish_moment.setOnClickListener {
            val loginInitService = ARouter.getInstance().build("/voice/needlogin/init").navigation() as NeedLoginService
            // Stops here when needLogin reports true, so the creation screen opens only otherwise.
            if (loginInitService.needLogin(mActivity)) {
                return@setOnClickListener
            } else {
                // The routed fragment instance is used only for its class name, which
                // BaseFragmentActivity uses to host the creation screen, with request code 65520
                // and the given title.
                BaseFragmentActivity.startForResult(this, (ARouter.getInstance().build("/mine/MomentCreateFragment").navigation() as BaseFragment).javaClass.name,
                        Bundle(), 65520, "发布动态")
            }
        }

        // Deferred with post so the adapter has a chance to add its child fragments before
        // refreshFragment looks them up.
        rootView.post {
            refreshFragment(MomentSquareRefreshEvent())
        }
    }



    override fun onDestroyView() {
        super.onDestroyView()
        EventBusHelper.unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun tabSwitch(event: MomentSquareTabSwitchEvent) {
        val switchIndex = event.index
        // Negative indices are ignored; an index equal to or above the adapter count is ignored
        // too, and a missing adapter counts as 0, so with two pages an index of 2 does nothing.
        if (switchIndex >= 0) {
            moment_square_viewpager.takeIf {
                switchIndex < (it.adapter?.count ?: 0)
            }?.let {
                // Skips the assignment when the pager is already on that page, so no selection
                // callback is triggered for a no-op.
                if (moment_square_viewpager.currentItem != switchIndex) {
                    moment_square_viewpager.currentItem = switchIndex
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshFragment(event: MomentSquareRefreshEvent) {
        //刷新
        childFragmentManager.fragments?.let {
            // Assumes childFragmentManager.fragments lists pages in pager order, so the current
            // item indexes the visible list.
            val currentItem = moment_square_viewpager.currentItem
            // getOrNull gives null when fewer fragments are attached than the index, e.g. only one
            // fragment and current item 1, and then nothing is refreshed.
            val momentSquareFragment: Fragment? = it.getOrNull(currentItem)
            // The type and isAdded checks skip fragments that are not moment lists or are not
            // attached.
            if (momentSquareFragment is SyMomentRecyclerFragment && momentSquareFragment.isAdded) {
                momentSquareFragment.refreshView()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Same login check as onPageSelected, repeated for when this fragment becomes visible again
     * while the pager still sits on tab 1. This reads the pager view, so it is skipped while the
     * view has not been created yet.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && view != null) {
            val currentItem = moment_square_viewpager.currentItem
            if (currentItem == 1) {
                val loginInitService = ARouter.getInstance().build("/voice/needlogin/init").navigation() as NeedLoginService
                if (loginInitService.needLogin(mActivity)) {
                    moment_square_viewpager.currentItem = 0
                }
            }
        }
    }

}
