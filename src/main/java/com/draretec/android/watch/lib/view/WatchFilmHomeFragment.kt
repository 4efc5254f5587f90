package com.draretec.android.watch.lib.view

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import com.draretec.voice.baselib.util.DensityUtils
import com.draretec.voice.baselib.widget.CustomScaleTransitionPagerTitleView
import com.draretec.voice.voice.lib.bean.RoomTypeResult
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

open class WatchFilmHomeFragment {
    // Builds the tab navigator for the room type list
    private class FilmNavigatorFactory(val fragment: WatchFilmHomeFragment):() -> CommonNavigator{

        override fun invoke(): CommonNavigator {
            val commonNavigator = CommonNavigator(fragment.mActivity)
            // With no room types loaded, the navigator is returned without an adapter, so no tabs
            // are shown.
            fragment.roomTypes?.let {
                commonNavigator.adapter = FilmTabAdapter(it, this, commonNavigator)
            }
            return commonNavigator
        }

        private class FilmTabAdapter(
                private val roomTypes: ArrayList<RoomTypeResult>,
                private val factory: FilmNavigatorFactory,
                private val navigator: CommonNavigator
        ) : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return roomTypes.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                // Unselected titles are drawn at 0.88 of full size, so the selected tab looks
                // larger.
                return CustomScaleTransitionPagerTitleView(context,0.88f,false).apply {
                    this.setPadding(DensityUtils.dpToPx(12f), 0, DensityUtils.dpToPx(12f), 0)
                    this.text = roomTypes[index].name
                    this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
                    this.normalColor = Color.parseColor("#606060")
                    this.selectedColor = Color.parseColor("#FF4D7F")
                    // A tab click only moves the pager to that index; the indicator follows the
                    // pager, so tab count must match the pager's page count.
                    this.setOnClickListener {
                        factory.fragment.roomViewpager.setCurrentItem(index)
                    }
                }
            }

            override fun getIndicator(context: Context): IPagerIndicator? {
                return LinePagerIndicator(context).apply {
                    // In exact mode the line is always 15dp wide whatever the title width, 3dp
                    // tall with 2dp rounded corners.
                    this.mode =
                        LinePagerIndicator.MODE_EXACTLY
                    this.yOffset = DensityUtils.dpToPxFloat(3f)
                    setColors(Color.parseColor("#FF4D7F"))
                    lineWidth = DensityUtils.dpToPxFloat(15f)
                    lineHeight = DensityUtils.dpToPxFloat(3f)
                    roundRadius = DensityUtils.dpToPxFloat(2f)
                }
            }

        }
    }
}
