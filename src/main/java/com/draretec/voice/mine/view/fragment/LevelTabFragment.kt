/*
 * Shows a level screen as a swipeable pager with a tab strip above it. The user-level page is
 * always present, and an anchor-level page is added when the stored current user has is_streamer()
 * == 1. Titles and fragments are built lazily by separate reads of the same check, so their counts
 * match only while the stored user stays the same between those reads. initView sets up the system
 * bars, the back button, the pager and a CommonNavigator bound to it, then pads the pager above
 * the navigation bar after the first layout.
 */
package com.draretec.voice.mine.view.fragment

import android.content.Context
import android.graphics.Color
import android.support.v4.view.ViewPager
import android.util.TypedValue
import android.view.View
import android.view.Window
import android.widget.ImageView
import com.alibaba.android.arouter.facade.annotation.Route
import com.gyf.immersionbar.ImmersionBar
import com.draretec.voice.baselib.base.BaseActivity
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.mine.R
import com.draretec.voice.mine.adapter.LevelFragmentAdapter
import kotlinx.android.synthetic.main.mine_fragment_level_tab.*
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

@Route(path = "/mine/LevelTabFragment")
class LevelTabFragment : BaseFragment() {

    /**
     * Title i labels page i of mFragments; with no stored user or a non-streamer, only the single
     * user-level tab is built.
     */
    private val mTitles: Array<String> by lazy {
        val bean = SpManager.getCurrentUserInfo()
        if (bean != null && bean.is_streamer() == 1) {
            arrayOf("用户等级", "主播等级")
        } else {
            arrayOf("用户等级")
        }
    }

    /**
     * Uses the same streamer test as mTitles, so index 0 is always the user-level page and index
     * 1, when present, the anchor-level page.
     */
    private val mFragments: List<BaseFragment> by lazy {
        val list = arrayListOf<BaseFragment>()
        list.add(0, UserLevelFragment())

        val bean = SpManager.getCurrentUserInfo()
        if (bean != null && bean.is_streamer() == 1) {
            list.add(1, AnchorLevelFragment())
        }
        list
    }


    private val backBtn : ImageView by lazy { findViewById(R.id.level_top_back) as ImageView }
    /**
     * The global layout listener fires on every layout pass, and this flag limits the padding work
     * to the first pass.
     */
    private var hasCheckedNavigationBar = false

    override fun provideLayout(): Int = R.layout.mine_fragment_level_tab

    override fun initView(rootView: View) {

        // Full screen lets content draw under the system bars, which is why the pager needs bottom
        // padding later.
        ImmersionBar.with(this).fullScreen(true).transparentStatusBar().init()

        backBtn.setOnClickListener {
            mActivity.finish()
        }

        val adapter = LevelFragmentAdapter(activity as BaseActivity, mFragments, childFragmentManager)
        level_tab_viewpager.adapter = adapter
        level_tab_viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(arg0: Int, arg1: Float, arg2: Int) {
            }

            override fun onPageSelected(position: Int) {
            }

        })

        val indicator = findViewById(R.id.level_tab) as MagicIndicator
        val commonNavigator = CommonNavigator(activity)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {

            override fun getCount(): Int {
                // The tab count comes from the titles, so it must equal the number of pages given
                // to the adapter.
                return mTitles.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val colorTransitionPagerTitleView = ColorTransitionPagerTitleView(context)
                colorTransitionPagerTitleView.text = mTitles[index]
                colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f)
                // Unselected titles use white with alpha 0x99 of 0xff, and the title view blends
                // toward selectedColor as the pager scrolls.
                colorTransitionPagerTitleView.normalColor = Color.parseColor("#99ffffff")
                colorTransitionPagerTitleView.selectedColor = Color.WHITE
                // Tapping a title moves the pager, and the binding below then updates the tab
                // strip.
                colorTransitionPagerTitleView.setOnClickListener {
                    level_tab_viewpager.currentItem = index
                }
                return colorTransitionPagerTitleView
            }

            // Returning null draws no underline indicator beneath the titles.
            override fun getIndicator(context: Context): IPagerIndicator? {
                return null
            }

        }
        indicator.navigator = commonNavigator
        // Forwards the pager's scroll and selection events to the indicator, so swipes restyle the
        // titles.
        ViewPagerHelper.bind(indicator, level_tab_viewpager)
        ViewPagerHelper.bind(level_tab, level_tab_viewpager)

        activity?.let { act ->
            val window: Window = act.window

            val decorView: View = window.decorView
            // Once, after the first layout, keep the pager clear of the navigation bar
            decorView.viewTreeObserver.addOnGlobalLayoutListener {
                if (!hasCheckedNavigationBar){
                    hasCheckedNavigationBar = true
                    // A device with a 48 px navigation bar gets 48 px of bottom padding, while a
                    // height of 0 leaves the padding unchanged.
                    val navigationHeight = ImmersionBar.getNavigationBarHeight(activity!!)
                    if (navigationHeight > 0) {
                        level_tab_viewpager.setPadding(0, 0, 0, navigationHeight)
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
