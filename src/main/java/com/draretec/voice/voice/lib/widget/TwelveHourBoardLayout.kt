/*
 * Builds its three avatar views in code, each 24 dp square with a 4 dp left gap. setData shows or
 * hides each one by whether the notice at that index carries a user.
 */
package com.draretec.voice.voice.lib.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.draretec.voice.baselib.util.DensityUtils
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.bean.RoomNoticeBean

/**
 * The avatars of the hour top's first three streamers, shown beside the notice bar.
 */
class TwelveHourBoardLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val avatars = ArrayList<ImageView>()

    init {
        orientation = HORIZONTAL
        for (i in 0 until 3) {
            val avatar = ImageView(context)
            val params = LayoutParams(DensityUtils.dp2px(24f), DensityUtils.dp2px(24f))
            params.leftMargin = DensityUtils.dp2px(4f)
            addView(avatar, params)
            avatars.add(avatar)
        }
    }

    /**
     * Shows the board with the first three notices' users; a place without a user is hidden.
     */
    fun setData(list: List<RoomNoticeBean>) {
        for ((i, avatar) in avatars.withIndex()) {
            // A null notice, messageBean or user hides that place. A list of two shows two avatars
            // and hides the third.
            val user = list.getOrNull(i)?.messageBean?.user
            if (user == null) {
                avatar.visibility = View.GONE
            } else {
                avatar.visibility = View.VISIBLE
                ImageLoader.showCircleImg(user.avatar_imgurl, avatar, R.drawable.sy_drawable_default_head_photo)
            }
        }
        // The board is made visible on every call, even when an empty list hides all three
        // avatars.
        visibility = View.VISIBLE
    }
}
