/*
 * Queues incoming room messages and plays their animations one at a time on one shared
 * SVGAImageView. Callers add messages with showAnimation. The poller started by run hands each
 * message on the main thread to the vehicle or gift manager, but only while no vehicle, gift or
 * sofa animation is playing. showInParent must run before the first dispatch, since every manager
 * draws into the view it inflates.
 */
package com.draretec.voice.gift.lib

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.opensource.svgaplayer.SVGAImageView
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.message.center.lib.action.MessageActionIds
import com.draretec.voice.message.center.lib.bean.MessageBean
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class SyAnimationManager(context: Context) {
    private val mContext = context

    /**
     * Monitor for changes to waitShowAnimations, which is filled by callers of showAnimation and
     * drained on the poller's io thread.
     */
    private val waitShowAnimationLock = 1

    private val waitShowAnimations = mutableListOf<MessageBean>()

    private val vehicleManager = SyVehicleManager(context)

    private val giftManager = SyGiftManager(context)

    private val sofaAnimManager = SySofaAnimManager(context)

    private lateinit var mAnimationView: SVGAImageView

    private val TAG = "SyGiftManager"

    private var mTimerTask: Disposable? = null

    fun showInParent(parent: ViewGroup) {
        // Inflating with parent attaches the layout to it, so the lookup searches the returned
        // root. loops = 1 makes each clip play once.
        mAnimationView = LayoutInflater.from(mContext)
                .inflate(R.layout.layout_gift_show, parent)
                .findViewById(R.id.layout_gift_show_iv)
        mAnimationView.loops = 1
    }

    fun showAnimation(giftMsg: MessageBean, immediateShow: Boolean = false) {
        synchronized(waitShowAnimationLock) {
            if (immediateShow) {
                // Front insertion makes this message the next one taken once the current animation
                // ends, ahead of all waiting ones.
                waitShowAnimations.add(0, giftMsg)
            } else {
                waitShowAnimations.add(giftMsg)
            }
        }
    }

    //开启计时器,每300毫秒一次
    fun run() {
        // Disposing the old subscription keeps repeated calls from leaving two pollers draining
        // the same queue.
        if (mTimerTask != null && !mTimerTask!!.isDisposed) {
            mTimerTask?.dispose()
        }
        mTimerTask = Flowable.interval(300, TimeUnit.MILLISECONDS)
                .map {
                    // At most one message is taken per 300 ms tick, and only while nothing is on
                    // screen.
                    if (waitShowAnimations.isNotEmpty() && !isShowing()) {
                        var item: MessageBean?
                        synchronized(waitShowAnimationLock) {
                            item = waitShowAnimations.removeAt(0)
                        }
                        LogUtils.log(TAG, "有礼物要显示 $item")
                        return@map item ?: MessageBean()
                    }
                    return@map MessageBean()
                }
                .filter {
                    // Idle ticks emit a fresh MessageBean. Only messages with a non-empty action
                    // reach the dispatcher.
                    it.action.isNotEmpty()
                }
                .onBackpressureBuffer(100)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ item ->
                    if (item == null) {
                        return@subscribe
                    }
                    // Messages with any other action are dequeued but not displayed.
                    if (item.action == MessageActionIds.ACTION_ADMIN_ADD) {
                        //座驾
                        vehicleManager.showVehicleView(item, mAnimationView)
                    } else if (item.action == MessageActionIds.ACTION_CHANNEL_LOGOUT) {
                        giftManager.showVehicleView(item, mAnimationView)
                    }
                }, { e ->
                    e.printStackTrace()
                    // Restarts polling after an error. Queued messages stay in the list.
                    run()
                })
    }

    fun destroy() {
        if (mTimerTask != null && !mTimerTask!!.isDisposed) {
            mTimerTask?.dispose()
        }
        vehicleManager.stopPropViewAnimtion()
        sofaAnimManager.destroy()
        giftManager.clear()
    }

    private fun isShowing(): Boolean {
        return vehicleManager.isShowing() || giftManager.isShowing() || sofaAnimManager.isShowing()
    }

    fun showTrainAnim(clickIndex: Int,
                      sofaListView: RecyclerView?,
                      trainLayout: View,
                      oldUser: SyUserBean?,
                      newUser:SyUserBean?) {
        sofaAnimManager.showTrainAnim(trainLayout, clickIndex, sofaListView, mAnimationView,oldUser, newUser)
    }

    companion object {
        /**
         * Starts or resets the prop, gift, avatar-box and card-box caches. The box loaders return
         * at once if a fetch is already running.
         */
        fun load() {
            PropManager.load()
            GiftHelper.load()
            SyAvatarBoxLoader.getPropList()
            SyGiftLoader.reset()
            SyCardBoxLoader.getPropList()
        }
    }
}
