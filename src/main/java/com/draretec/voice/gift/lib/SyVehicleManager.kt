/*
 * Plays a vehicle entrance animation, with an optional sound, in an SVGAImageView. Both
 * showVehicleView overloads look up the prop through PropManager and cancel the previous stream
 * with resetCurrent. Each then runs a one-item Flowable on the main thread that finds the .svga
 * and .mp3 files in the prop's folder, starts the sound and hands the .svga to playPropSVGA.
 * playPropSVGA parses the file, fills the "avatar" image and "banner" text slots from the user and
 * starts the view. mAnimationCallback, the parse error handler or the stream's own handlers then
 * hide the view and stop the sound.
 */
package com.draretec.voice.gift.lib

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Paint
import android.text.TextPaint
import android.view.View

import com.alibaba.android.arouter.facade.annotation.Route
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.draretec.voice.baselib.BaseApplication
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.provider.SpManager
import com.draretec.voice.baselib.provider.route.VehicleManagerService
import com.draretec.voice.baselib.util.AnimationAudioPlayer
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.message.center.lib.action.MessageActionIds
import com.draretec.voice.message.center.lib.bean.MessageBean

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.io.File
import java.io.FileInputStream

/**
 * The router finds this provider by the path string exactly as written here.
 */
@Route(path = "gift/vehicel")
class SyVehicleManager(private val mContext: Context) : VehicleManagerService {

    /**
     * The router builds providers with no arguments: the application is the context then.
     */
    constructor() : this(BaseApplication.INSTANCE)

    private val TAG = "SyVehicleManager"

    /**
     * Built on first use, so a manager that never plays anything creates no parser.
     */
    private val mParser by lazy {
        SVGAParser(mContext)
    }

    private val mAnimationAudioPlayer by lazy {
        AnimationAudioPlayer(mContext)
    }

    /**
     * Holds the subscription of the latest request, so that resetCurrent can dispose it before a
     * new stream starts.
     */
    private var mCurrentTask: Disposable? = null

    /**
     * Raised when a request begins and lowered by every handler that ends it; isShowing exposes
     * it.
     */
    private var mPlayingSVGA = false

    private var mPropView: SVGAImageView? = null
    /**
     * Set once parsing begins; the stream's onComplete checks it so it does not hide a view the
     * animation is about to use.
     */
    private var mPropShowing = false

    /**
     * Both overloads attach this to the view. After a normal play, onFinished is the only cleanup:
     * it lowers both flags, hides the view and stops the sound.
     */
    private val mAnimationCallback = object : SVGACallback {
        override fun onFinished() {
            mPlayingSVGA = false
            mPropShowing = false
            mPropView?.visibility = View.GONE
            mAnimationAudioPlayer.stop()
        }

        override fun onRepeat() {

        }

        override fun onStep(frame: Int, percentage: Double) {
        }

        override fun onPause() {

        }

    }


    /**
     * The flag is raised and the callback attached before any check, so each early return has to
     * lower the flag again. A missing prop refreshes the list and a missing download starts
     * GiftHelper.download; in both cases nothing plays this time.
     */
    override fun showVehicleView(vehicleId: Int, user: SyUserBean, view: SVGAImageView) {
        mPlayingSVGA = true
        mPropView = view
        view.callback = mAnimationCallback
        val propBean = PropManager.getProp(vehicleId)
        if (propBean == null) {
            mPlayingSVGA = false
            PropManager.refreshProps()
            return
        }

        if (propBean.animation.isNullOrEmpty()) {
            mPlayingSVGA = false
            return
        }
        // The earlier stream is disposed only after this request has an animation to show; returns
        // above this point leave it alone.
        resetCurrent()

        val localFile = PropManager.getPropFile(propBean)

        if (!PropManager.isDownloaded(propBean)) {
            LogUtils.log(TAG, "礼物特效没下载，重新下载")
            mPlayingSVGA = false
            GiftHelper.download()
            return
        }

        // The stream carries a single item, so onNext runs at most once and onComplete always
        // follows; once the animation has started, its own callbacks do the cleanup.
        mCurrentTask = Flowable.just(localFile)
            .onBackpressureLatest()
            .doOnSubscribe { view.visibility = View.GONE }
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .map { dir ->
                // the effect folder holds the .svga animation and an optional .mp3 sound
                var file: File = dir
                var audioFile: File? = null
                // If several files share an extension, the last one listed wins. If there is no
                // .svga, the folder itself is returned and the filter below drops it, so the
                // stream completes without playing.
                for (sub in dir.listFiles()) {
                    if (sub.name.endsWith(".svga")) {
                        file = sub
                    }

                    if (sub.name.endsWith(".mp3")) {
                        audioFile = sub
                    }
                }

                // The sound starts here, before the animation file has been parsed.
                audioFile?.let {
                    mAnimationAudioPlayer.play(it.absolutePath)
                }
                return@map file
            }
            .filter { it.name.endsWith(".svga") }
            .subscribe({
                playPropSVGA(it, user)
            }, {
                // Anything thrown in map ends up here, and this handler undoes the setup.
                mPlayingSVGA = false
                mPropView?.visibility = View.GONE
                mAnimationAudioPlayer.stop()
            }, {
                // once the animation has started, its own callback does the cleanup
                if (!mPropShowing) {
                    mPlayingSVGA = false
                    mPropView?.visibility = View.GONE
                    mAnimationAudioPlayer.stop()
                }
            })
    }

    /**
     * Returns without touching any state when animations are switched off and
     * SpManager.isExtremCar is false for the message's user. Only ACTION_ADMIN_ADD messages that
     * carry a user go further. They then pass the same checks and stream as the id overload, with
     * user.vehicle as the id.
     */
    fun showVehicleView(message: MessageBean, view: SVGAImageView) {
        if (!SpManager.isShowAnimation() && !SpManager.isExtremCar(message.user)) {
            return
        }
        mPlayingSVGA = true
        mPropView = view
        view.callback = mAnimationCallback
        if (message.action != MessageActionIds.ACTION_ADMIN_ADD) {
            mPlayingSVGA = false
            return
        }
        val user = message.user
        if (user == null) {
            mPlayingSVGA = false
            return
        }
        val propBean = PropManager.getProp(user.vehicle)
        if (propBean == null) {
            mPlayingSVGA = false
            PropManager.refreshProps()
            return
        }

        if (propBean.animation.isNullOrEmpty()) {
            mPlayingSVGA = false
            return
        }
        resetCurrent()

        val localFile = PropManager.getPropFile(propBean)

        if (!PropManager.isDownloaded(propBean)) {
            LogUtils.log(TAG, "礼物特效没下载，重新下载")
            mPlayingSVGA = false
            GiftHelper.download()
            return
        }

        mCurrentTask = Flowable.just(localFile)
            .onBackpressureLatest()
            .doOnSubscribe { view.visibility = View.GONE }
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .map { dir ->
                // the effect folder holds the .svga animation and an optional .mp3 sound
                var file: File = dir
                var audioFile: File? = null
                for (sub in dir.listFiles()) {
                    if (sub.name.endsWith(".svga")) {
                        file = sub
                    }

                    if (sub.name.endsWith(".mp3")) {
                        audioFile = sub
                    }
                }

                audioFile?.let {
                    mAnimationAudioPlayer.play(it.absolutePath)
                }
                return@map file
            }
            .filter { it.name.endsWith(".svga") }
            .subscribe({
                playPropSVGA(it, user)
            }, {
                mPlayingSVGA = false
                mPropView?.visibility = View.GONE
                mAnimationAudioPlayer.stop()
            }, {
                // once the animation has started, its own callback does the cleanup
                if (!mPropShowing) {
                    mPlayingSVGA = false
                    mPropView?.visibility = View.GONE
                    mAnimationAudioPlayer.stop()
                }
            })
    }

    /**
     * True while a request is being checked, loaded or played.
     */
    fun isShowing() = mPlayingSVGA


    private fun playPropSVGA(
        svaFile: File,
        t: SyUserBean
    ) {
        // Set before parsing because the stream's onComplete runs right after this call returns,
        // possibly before the parser has finished.
        mPropShowing = true
        val inputStream = FileInputStream(svaFile)
        mParser.decodeFromInputStream(inputStream, "", object : SVGAParser.ParseCallback {
            override fun onError() {
                mPlayingSVGA = false
                mPropShowing = false
                mPropView?.visibility = View.GONE
                mAnimationAudioPlayer.stop()
            }

            override fun onComplete(videoItem: SVGAVideoEntity) {
                val dynamicEntity = SVGADynamicEntity()
                val textPaint = TextPaint()
                textPaint.color = Color.WHITE
                textPaint.textSize = 21f
                textPaint.textAlign = Paint.Align.LEFT
                // A user with an avatar URL gets that image in the "avatar" slot; otherwise the
                // bundled default head photo is decoded and used.
                if (t.avatar_imgurl.isNotEmpty())
                    dynamicEntity.setDynamicImage(t.avatar_imgurl, "avatar")
                else {
                    val bitmap =
                        BitmapFactory.decodeResource(mContext.resources, R.drawable.sy_drawable_default_head_photo)
                    dynamicEntity.setDynamicImage(bitmap, "avatar")
                }
                // A name longer than six characters is cut down: "abcdefghi" (9 chars) becomes
                // "abcdef...". A name of six or fewer characters is kept whole.
                val name = if (t.username.length > 6) t.username.subSequence(
                    0,
                    6
                ).toString() + "..." else t.username
                // The slot keys "banner" and "avatar" must match names inside the .svga file, or
                // the text and image are not drawn.
                dynamicEntity.setDynamicText(
                    name + "加入房间",
                    textPaint, "banner"
                )
                val drawable = SVGADrawable(videoItem, dynamicEntity)
                // The view was hidden on subscribe, so it stays blank while the file is read and
                // parsed and is shown only here.
                mPropView?.visibility = View.VISIBLE
                mPropView?.setImageDrawable(drawable)
                mPropView?.startAnimation()
            }
        })
    }

    /**
     * Acts on the last view passed to showVehicleView and does nothing if no view has been passed
     * yet.
     */
    override fun stopPropViewAnimtion() {
        mPropView?.stopAnimation()
    }

    /**
     * Disposing stops a request whose stream has not yet delivered. A sound or animation that has
     * already started keeps running.
     */
    override fun resetCurrent() {
        if (mCurrentTask?.isDisposed == false)
            mCurrentTask?.dispose()
    }

    /**
     * Cancels the pending stream and stops the sound; a running animation is left to
     * stopPropViewAnimtion.
     */
    override fun destroy() {
        resetCurrent()
        mAnimationAudioPlayer.stop()
    }


    /**
     * Does nothing; the context comes from the constructor instead.
     */
    override fun init(context: Context?) {

    }
}
