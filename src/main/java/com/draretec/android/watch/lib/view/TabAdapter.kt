/*
 * Supplies one icon tab per room type to the CommonNavigator, showing the type's name and its
 * normal and checked icons. Tapping a tab selects the matching page in the fragment's room
 * ViewPager. No indicator is drawn.
 */
package com.draretec.android.watch.lib.view

import android.content.Context
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.draretec.voice.baselib.util.DensityUtils
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.baselib.widget.IconPagerTabView
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.bean.RoomTypeResult
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

class TabAdapter(val list: ArrayList<RoomTypeResult>, val factory: NavigatorFactory, val navigator: CommonNavigator) : CommonNavigatorAdapter() {

    override fun getCount(): Int {
        // The navigator requests title views only for indices below this count, so list[index]
        // stays in range.
        return list.size
    }

    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        val iconPagerTabView = IconPagerTabView(context)
        // The cast throws unless the tab container's parent is a LinearLayout. The 7dp left and
        // 8dp right margins are converted to pixels for the screen density.
        val layoutParams = iconPagerTabView.findViewById<FrameLayout>(R.id.room_tab_layout).layoutParams as LinearLayout.LayoutParams
        layoutParams.leftMargin = DensityUtils.DensityHelper.dpToPx(7f.toFloat())
        layoutParams.rightMargin = DensityUtils.DensityHelper.dpToPx(8f.toFloat())
        iconPagerTabView.findViewById<TextView>(R.id.text).text = list[index].name
        // base_default_image is passed as the fallback image for both icons.
        ImageLoader.showImg(list[index].icon, iconPagerTabView.findViewById<ImageView>(R.id.icon), R.drawable.base_default_image)
        ImageLoader.showImg(list[index].iconChecked, iconPagerTabView.findViewById<ImageView>(R.id.iconSelected), R.drawable.base_default_image)
        iconPagerTabView.setOnClickListener {
            // Tab index is used directly as the page index, so the room type list and the pager's
            // pages must be in the same order.
            WatchFilmHomeFragment.getRoomViewpagerOf(factory.fragment).currentItem = index
        }
        return iconPagerTabView
    }

    override fun getIndicator(context: Context): IPagerIndicator? {
        // Returning null leaves the navigator without an indicator.
        return null
    }

}
