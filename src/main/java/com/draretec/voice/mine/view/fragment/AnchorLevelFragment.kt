/*
 * Shows the streamer level, a points text and a progress bar, all filled by one anchor-level
 * request. The views are looked up lazily and touched only in the success callback. A null payload
 * leaves the layout as inflated, and an error only logs.
 */
package com.draretec.voice.mine.view.fragment

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.mine.R
import com.draretec.voice.network.base.BaseHttpLoader
import com.draretec.voice.voice.lib.api.impl.MineServiceImpl as MineApi

/**
 * The streamer's level and the points to the next one.
 */
class AnchorLevelFragment : BaseFragment() {

    private val levelText by lazy { findViewById<TextView>(R.id.mine_level_text) }
    private val pointText by lazy { findViewById<TextView>(R.id.mine_level_point) }
    private val progressBar by lazy { findViewById<ProgressBar>(R.id.mine_level_progress) }

    override fun provideLayout(): Int = R.layout.mine_fragment_level

    /**
     * Nothing to set up here: all content arrives in onLazyLoadOnce.
     */
    override fun initView(rootView: View) {
    }

    override fun onLazyLoadOnce() {
        // Bound with bindAutoDispose, so a reply that arrives after the fragment's scope ends is
        // dropped.
        BaseHttpLoader.observeSync(MineApi.getAnchorLevel())
                .`as`(bindAutoDispose())
                .subscribe({
                    it.data?.let { levels ->
                        levelText.text = getString(R.string.mine_anchor_level_name, levels.streamer_level)
                        pointText.text = getString(R.string.mine_level_points, levels.streamer_point, levels.next_level_point)
                        // The bar's maximum is the next level's points and its progress is the
                        // current points. For example, 300 of 500 fills three fifths.
                        progressBar.max = levels.next_level_point.toInt()
                        progressBar.progress = levels.streamer_point.toInt()
                    }
                }, { LogUtils.e(it.message) })
    }
}
