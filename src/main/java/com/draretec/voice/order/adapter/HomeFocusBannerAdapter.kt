/*
 * Supplies an endlessly scrolling image banner to a ViewPager. Each page is a new ImageView that
 * loads one HomeFocusBean image with rounded corners, chosen by taking the pager position modulo
 * the list size. Tapping a page routes by the bean's type to a web page or a chat room, then logs
 * a click event through the stats service. Pages are created in instantiateItem and removed in
 * destroyItem, and the view itself serves as the page key.
 */
package com.draretec.voice.order.adapter

import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.baselib.ServiceRouter
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.bean.HomeFocusBean
import com.draretec.voice.baselib.provider.route.StatsUtilService
import com.draretec.voice.baselib.provider.route.VoiceService
import com.draretec.voice.baselib.util.DensityUtils
import com.draretec.voice.baselib.util.ImageLoader

import java.util.HashMap

class HomeFocusBannerAdapter(private val mUrls: List<HomeFocusBean>,
                             private var activity: FragmentActivity) : PagerAdapter() {

    /**
     * A single banner gets one page, so it cannot be swiped. Otherwise the count is effectively
     * unbounded so the pager can keep scrolling, and instantiateItem wraps each position back onto
     * the list.
     */
    override fun getCount() = if (mUrls.size == 1) 1 else Int.MAX_VALUE

    /**
     * instantiateItem returns the ImageView itself as the page key, so an identity check is enough
     * to match a view to its page.
     */
    override fun isViewFromObject(view: View, `object`: Any) = view === `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val banner = ImageView(container.context)
        banner.scaleType = ImageView.ScaleType.FIT_XY
        // Wraps the pager position onto the list: with three banners, position 7 gives index 1.
        val index = position % mUrls.size
        val bean = mUrls[index]
        ImageLoader.showImg(bean.image, banner, DensityUtils.dpToPx(6f))
        // Type 1 opens bean.jump as a web page titled bean.title, and type 2 treats bean.jump as a
        // room id. Other types navigate nowhere, but every tap is still logged below.
        banner.setOnClickListener {
            if (bean.type == 1) {
                val service = ARouter.getInstance()
                        .build("/jsbridge/SyWebJsFragment")
                        .navigation()
                if (service is BaseFragment) {
                    val bundle = Bundle()
                    bundle.putString("base_web_url", bean.jump)
                    bundle.putString("base_web_title", bean.title)
                    BaseFragmentActivity.launch(activity, service.javaClass.name, bundle)
                }
            } else if (bean.type == 2) {
                gotoChatRoom(bean)
            }
            val bMap = HashMap<String, String>()
            // Records the raw, unbounded pager position, not the wrapped list index.
            bMap["position"] = position.toString()
            bMap["destination"] = bean.jump
            bMap["name"] = bean.title
            val service = ServiceRouter.getService("/stats/analytics")
            if (service != null && service is StatsUtilService) {
                service.onEvent(activity, "focusClick", bMap)
            }
        }
        container.removeView(banner)
        container.addView(banner)
        return banner
    }

    private fun gotoChatRoom(bean: HomeFocusBean) {
        val service = ARouter.getInstance()
                .build("/voice/chatRoom")
                .navigation()
        if (service is VoiceService) {
            // For type 2 banners, bean.jump must hold a decimal integer, or parseInt throws
            // NumberFormatException on the tap.
            service.joinRoom(Integer.parseInt(bean.jump), "focus")
        }
    }

    /**
     * Removes the page's view from the container.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

}
