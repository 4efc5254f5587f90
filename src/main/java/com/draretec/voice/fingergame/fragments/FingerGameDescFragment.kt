/*
 * Rules page of the finger game, added over the challenge list; both the upper area and the back
 * arrow pop the back stack to return to it.
 */
package com.draretec.voice.fingergame.fragments

import android.view.View
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.fingergame.R

/**
 * The rules of the game.
 */
class FingerGameDescFragment : BaseFragment() {

    override fun provideLayout() = R.layout.fragment_fingergame_desc

    override fun initView(rootView: View) {
        findViewById<View>(R.id.content).setOnClickListener {
        }
        findViewById<View>(R.id.upper).setOnClickListener { fragmentManager?.popBackStack() }
        findViewById<View>(R.id.back_arrow).setOnClickListener { fragmentManager?.popBackStack() }
    }
}
