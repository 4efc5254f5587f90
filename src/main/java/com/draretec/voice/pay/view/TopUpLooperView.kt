/*
 * Rotating banner view: setData shows the first image, and start posts the next Runnable, which
 * advances the index modulo the list size and reposts itself every 3000 ms; stop removes it. start
 * must come after setData, because a list of one image or none schedules nothing and setData alone
 * does not restart the timer.
 */
package com.draretec.voice.pay.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import com.draretec.voice.baselib.ServiceRouter
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.pay.lib.TopUpImageBean

/**
 * The top-up banners, one at a time, turning every few seconds while started; a tap opens the
 * banner's page.
 */
class TopUpLooperView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val imageView = ImageView(context).also {
        it.scaleType = ImageView.ScaleType.CENTER_CROP
        addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }
    private var images: List<TopUpImageBean> = emptyList()
    private var index = 0
    private var looping = false

    private val next = Runnable {
        if (images.isNotEmpty()) {
            // With three images and index 2, this wraps to 0.
            show((index + 1) % images.size)
        }
        schedule()
    }

    init {
        setOnClickListener {
            // An empty list leaves the old index in place, but getOrNull then returns null and the
            // tap does nothing.
            images.getOrNull(index)?.jump_link?.takeIf { it.isNotEmpty() }?.let {
                ServiceRouter.build("/base/SyWebActivity")?.withString("base_web_url", it)?.navigation()
            }
        }
    }

    fun setData(list: List<TopUpImageBean>) {
        images = list
        if (list.isNotEmpty()) show(0)
    }

    fun start() {
        looping = true
        schedule()
    }

    fun stop() {
        looping = false
        removeCallbacks(next)
    }

    fun startLoop() = start()

    fun stopLoop() = stop()

    private fun show(position: Int) {
        index = position
        ImageLoader.showImg(images[position].image, imageView)
    }

    private fun schedule() {
        // Removing first keeps at most one Runnable pending, so repeated start calls don't speed
        // up the rotation.
        removeCallbacks(next)
        if (looping && images.size > 1) postDelayed(next, 3000)
    }
}
