/*
 * Inflates the my-voice layout and wires its mate_mate text so a tap switches the hosting
 * MateMyVoiceActivity to page 1.
 */
package com.draretec.voice.mate.view

import android.view.View
import android.widget.TextView

import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.mate.R

class MateMyVoiceFragment : BaseFragment(){

    override fun initView(rootView: View) {
        view!!.findViewById<TextView>(R.id.mate_mate).setOnClickListener {
            // Under any other host activity the tap does nothing.
            if (activity is MateMyVoiceActivity){
                (activity as MateMyVoiceActivity).selectPage(1)
            }
        }
    }

    override fun provideLayout(): Int = R.layout.mate_layout_fragment_my_voice
}
