/*
 * Short names that forward to ImageLoader's plain and circle-cropped loaders.
 */
package com.draretec.voice.baselib.util

import android.widget.ImageView

object GlideUtil {

    fun loadImg(url: String?, view: ImageView) = ImageLoader.showImg(url, view)

    fun loadCircleImg(url: String?, view: ImageView, placeholder: Int) = ImageLoader.showCircleImg(url, view, placeholder)
}
