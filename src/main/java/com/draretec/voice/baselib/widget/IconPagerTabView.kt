/*
 * Acts as a tab view for the pager indicator. It is built from a layout with two icon views, and
 * only one of them is shown at a time.
 */
package com.draretec.voice.baselib.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.draretec.voice.baselib.R
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

/**
 * A tab with an icon, which turns to its selected icon when the tab is selected, and a title.
 */
class IconPagerTabView(context: Context) : LinearLayout(context), IPagerTitleView {

    private val icon: View
    private val iconSelected: View

    init {
        // Inflating with attachToRoot true adds the layout's views to this layout, so findViewById
        // finds them here.
        LayoutInflater.from(context).inflate(R.layout.base_layout_icon_tab, this, true)
        icon = findViewById(R.id.icon)
        iconSelected = findViewById(R.id.iconSelected)
    }

    override fun onSelected(index: Int, totalCount: Int) {
        // GONE is used rather than INVISIBLE, so the hidden icon takes no space.
        icon.visibility = View.GONE
        iconSelected.visibility = View.VISIBLE
    }

    override fun onDeselected(index: Int, totalCount: Int) {
        icon.visibility = View.VISIBLE
        iconSelected.visibility = View.GONE
    }
}
