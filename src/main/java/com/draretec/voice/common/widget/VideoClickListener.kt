/*
 * Forwards a tap on a moment's video to the adapter's OnMomentClickListener with the video url and
 * the moment's cover.
 */
package com.draretec.voice.common.widget

import android.view.View
import android.widget.RelativeLayout

import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.voice.baselib.bean.SyMomentBean

/**
 * 视频点击播放
 */
class VideoClickListener(
    private val videoUrl: String,
    private val videoCover: RelativeLayout,
    private val bean: SyMomentBean,
    private val adapter: SyMomentAdapter,
    private val holder: BaseViewHolder
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // With no listener set, the tap does nothing.
        adapter.onActivitiesClickListener?.onVideoClick(videoUrl, bean.video_cover)
    }
}
