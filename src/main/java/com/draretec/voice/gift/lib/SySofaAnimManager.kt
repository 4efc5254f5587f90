/*
 * Slides the train layout in from a full width left of its place to the chosen sofa seat over 1.5
 * seconds, then hides the layout and resets it. mShowing tells callers whether a run is in
 * progress.
 */
package com.draretec.voice.gift.lib

import android.support.v7.widget.RecyclerView
import android.content.Context
import android.view.View
import android.view.ViewPropertyAnimator
import com.draretec.voice.baselib.bean.SyUserBean
import com.opensource.svgaplayer.SVGAImageView

/**
 * The sofa train: when a sofa seat changes hands, the train runs from the edge to the seat taken.
 */
class SySofaAnimManager(context: Context) {

    private var mShowing = false

    private var mAnimator: ViewPropertyAnimator? = null

    fun showTrainAnim(trainLayout: View,
                      clickIndex: Int,
                      sofaListView: RecyclerView?,
                      animationView: SVGAImageView,
                      oldUser: SyUserBean?,
                      newUser: SyUserBean?) {
        mShowing = true
        // The seat taken, where the train stops; the start of the row when it is not laid out.
        val seat = sofaListView?.layoutManager?.findViewByPosition(clickIndex)
        // Starting at minus the layout's width puts it one full width to the left: a 300 px layout
        // starts at -300 and ends at the seat's x.
        trainLayout.translationX = -trainLayout.width.toFloat()
        trainLayout.visibility = View.VISIBLE
        mAnimator = trainLayout.animate()
                .translationX(seat?.x ?: 0f)
                .setDuration(1500)
                .withEndAction {
                    trainLayout.visibility = View.GONE
                    trainLayout.translationX = 0f
                    mShowing = false
                }
        mAnimator?.start()
    }

    fun isShowing() = mShowing

    fun destroy() {
        // withEndAction does not run when the animation is cancelled, so the flag is cleared here.
        mAnimator?.cancel()
        mShowing = false
    }
}
