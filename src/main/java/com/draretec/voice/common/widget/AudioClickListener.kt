/*
 * Forwards a tap on a moment's audio area to the owning adapter's moment click listener, passing
 * the voice value and the audio container view; when that listener is null, the tap does nothing.
 */
package com.draretec.voice.common.widget

import android.view.View
import android.widget.RelativeLayout

import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.voice.baselib.bean.SyMomentBean
import com.draretec.voice.common.ui.SyNineGridView

/**
 * 音频点击播放
 */
class AudioClickListener(
    private val voice: String,
    private val videoCover: RelativeLayout,
    private val audioContainer: RelativeLayout,
    private val nineGridView: SyNineGridView,
    private val bean: SyMomentBean,
    private val adapter: SyMomentAdapter,
    private val holder: BaseViewHolder
) : View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.onActivitiesClickListener?.playVoice(voice, audioContainer)
    }
}
