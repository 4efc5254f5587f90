/*
 * Shows the ended live's host (name and round avatar) from the arguments under KEY_ANCHOR_NAME and
 * KEY_ANCHOR_AVATAR, and finishes the host activity from its back button. VideoRoomFragment fills
 * those keys in showClosed. A missing key gives an empty name, and an empty avatar URL is passed
 * with the default head photo drawable.
 */
package com.draretec.video.lib.ui.fragment

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.draretec.video.lib.R
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.util.ImageLoader

/**
 * The live is over: the host it was, and the way out.
 */
@Route(path = "/video/SyVideoRoomClosedFragment")
class SyVideoRoomClosedFragment : BaseFragment() {

    override fun provideLayout(): Int = R.layout.video_fragment_room_closed

    override fun initView(rootView: View) {
        val name = arguments?.getString(KEY_ANCHOR_NAME) ?: ""
        findView<TextView>(R.id.video_closed_tv_anchor).text = name
        ImageLoader.showCircleImg(arguments?.getString(KEY_ANCHOR_AVATAR) ?: "", findView<ImageView>(R.id.video_closed_iv_anchor), R.drawable.sy_drawable_default_head_photo)
        // the page stops touches reaching the room under it
        rootView.setOnClickListener { }
        // Finishes the whole activity, not just this page, so the viewer leaves the room entirely.
        findView<View>(R.id.video_closed_btn_back).setOnClickListener { mActivity.finish() }
    }

    /**
     * VideoRoomFragment writes these keys; renaming one here without the other leaves the page
     * blank.
     */
    companion object {
        const val KEY_ANCHOR_NAME = "anchor_name"
        const val KEY_ANCHOR_AVATAR = "anchor_avatar"
    }
}
