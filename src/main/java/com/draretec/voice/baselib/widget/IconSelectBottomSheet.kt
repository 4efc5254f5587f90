/*
 * Shows a bottom sheet of five text options and passes every tap, cancel included, to one callback
 * along with the tapped view. The caller tells the options apart by view and decides whether to
 * dismiss, because the sheet never closes itself on a tap. The views are bound once at
 * construction. The video and audio rows are shown or hidden from the two constructor flags each
 * time the sheet is attached.
 */
package com.draretec.voice.baselib.widget

import android.content.Context
import android.support.design.widget.BottomSheetDialog
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.draretec.voice.baselib.R

class IconSelectBottomSheet(
    context: Context,
    private val hasVideo: Boolean = false,
    private val hasAudio: Boolean = false
) : BottomSheetDialog(context) {

    private lateinit var mAudio: TextView
    private lateinit var mVideo: TextView
    private lateinit var mPhoto: TextView
    private lateinit var mCamera: TextView
    private lateinit var mCancel: TextView

    /**
     * Null until setCallback is called, so taps made before that do nothing.
     */
    private var mCallback: Callback? = null

    /**
     * The form the order screen uses (isCrop = ..., by name); the picks are made by the callback, so
     * isCrop changes nothing here. Boolean? keeps a call (context, true) on hasVideo.
     */
    constructor(context: Context, isCrop: Boolean?) : this(context)

    init {
        initView()
    }

    private fun initView() {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_icon_select, null)
        mAudio = view.findViewById(R.id.icon_select_audio)
        mCamera = view.findViewById(R.id.icon_select_camera)
        mVideo = view.findViewById(R.id.icon_select_video)
        mPhoto = view.findViewById(R.id.icon_select_photo)
        mCancel = view.findViewById(R.id.icon_select_cancel)

        // Each listener reads mCallback at tap time, so a callback set after construction still
        // receives the clicks.
        mAudio.setOnClickListener {
            mCallback?.onTVClick(mAudio)
        }
        mCamera.setOnClickListener {
            mCallback?.onTVClick(mCamera)
        }
        mVideo.setOnClickListener {
            mCallback?.onTVClick(mVideo)
        }
        mPhoto.setOnClickListener {
            mCallback?.onTVClick(mPhoto)
        }
        mCancel.setOnClickListener {
            mCallback?.onTVClick(mCancel)
        }
        setContentView(view)
        setCanceledOnTouchOutside(true)

    }

    /**
     * This runs on every attach rather than once in initView. The !! makes both container ids
     * required in the inflated layout. A false flag uses GONE, which also removes the row from the
     * layout.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val videoContainer = findViewById<LinearLayout>(R.id.item_video_container)!!
        videoContainer.visibility = if (hasVideo) View.VISIBLE else View.GONE
        val audioContainer = findViewById<LinearLayout>(R.id.item_audio_container)!!
        audioContainer.visibility = if (hasAudio) View.VISIBLE else View.GONE
    }

    fun setCallback(callback: Callback) {
        this.mCallback = callback
    }

    interface Callback {
        fun onTVClick(view: View)
    }

    /**
     * Callback under the name some screens use.
     */
    interface IconSelectCallback : Callback {
        fun onOptionClick(view: View)

        /**
         * A default bridge: implementers write only onOptionClick and receive the same view that
         * onTVClick gets.
         */
        override fun onTVClick(view: View) = onOptionClick(view)
    }
}
