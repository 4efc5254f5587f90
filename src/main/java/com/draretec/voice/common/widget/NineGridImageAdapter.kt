/*
 * Serves the nine-grid view from a list of image urls, loading each into a center-cropped
 * ImageView through ImageLoader and reusing the views the grid hands back.
 */
package com.draretec.voice.common.widget

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.common.ui.SyNineGridView

/**
 * 动态九宫格图片适配器: one ImageView per image url; a view handed back by the grid is reused.
 */
class NineGridImageAdapter(private val context: Context, private val images: List<String>?) :
    SyNineGridView.NineGridAdapter<String> {

    /**
     * A null list counts as empty, so the grid shows nothing.
     */
    override fun getCount(): Int = images?.size ?: 0

    override fun getView(position: Int, itemView: View?): View {
        // The grid lays its children out itself; a new view only needs some layout params.
        val imageView = itemView as? ImageView ?: ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        ImageLoader.showRoomTag(getItem(position), imageView, 4, centerCrop = true)
        return imageView
    }

    /**
     * Out-of-range positions give null instead of throwing.
     */
    override fun getItem(position: Int): String? = images?.getOrNull(position)

    override fun getItems(): List<String>? = images
}
