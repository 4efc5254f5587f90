/*
 * Plays a sent gift's .svga effect on a view supplied by the caller, once the effect is on disk.
 * showVehicleView finds the file through GiftHelper, parses it with SVGAParser and starts the
 * animation, and the shared callback hides the view when it finishes. mShowing stays true from the
 * start of a play until it finishes, fails to parse, or clear() is called.
 */
package com.draretec.voice.gift.lib

import android.content.Context
import android.view.View
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.message.center.lib.bean.MessageBean
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import java.io.FileInputStream

/**
 * Plays the effect of a gift sent in the room (the message's gift) on the shared view.
 */
class SyGiftManager(context: Context) {

    private val TAG = "SyGiftManager"

    private val mParser by lazy {
        SVGAParser(context)
    }

    private var mShowing = false

    private var mView: SVGAImageView? = null

    private val mAnimationCallback = object : SVGACallback {
        override fun onFinished() {
            mShowing = false
            mView?.visibility = View.GONE
        }

        override fun onRepeat() {
        }

        override fun onStep(frame: Int, percentage: Double) {
        }

        override fun onPause() {
        }
    }

    fun showVehicleView(message: MessageBean, view: SVGAImageView) {
        if (!SpManager.isShowAnimation()) {
            return
        }
        val sent = message.gift ?: return
        // The catalogue's copy is preferred; the gift in the message is used only when GiftHelper
        // does not know its giftid.
        val gift = GiftHelper.getGift(sent.giftid) ?: sent
        if (gift.animation.isEmpty()) {
            return
        }
        // 特效没下载，重新下载；这次不播
        val svga = GiftHelper.getGiftFile(gift).listFiles()?.firstOrNull { it.name.endsWith(".svga") }
        // listFiles() returns null when the folder is missing, which also counts as not
        // downloaded.
        if (!GiftHelper.isDownloaded(gift) || svga == null) {
            LogUtils.log(TAG, "礼物特效没下载，重新下载")
            GiftHelper.download()
            return
        }
        mShowing = true
        // mView keeps the latest view so that onFinished and clear() act on it.
        mView = view
        view.callback = mAnimationCallback
        // onError resets the state itself; onComplete only shows the view and starts the
        // animation, and onFinished hides it later.
        mParser.decodeFromInputStream(FileInputStream(svga), "", object : SVGAParser.ParseCallback {
            override fun onError() {
                mShowing = false
                view.visibility = View.GONE
            }

            override fun onComplete(videoItem: SVGAVideoEntity) {
                view.visibility = View.VISIBLE
                view.setImageDrawable(SVGADrawable(videoItem, SVGADynamicEntity()))
                view.startAnimation()
            }
        })
    }

    fun isShowing() = mShowing

    fun clear() {
        mView?.stopAnimation()
        mView?.visibility = View.GONE
        mShowing = false
    }
}
