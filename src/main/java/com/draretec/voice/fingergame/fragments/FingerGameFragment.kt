/*
 * Shows the finger-game list as a child fragment inside this fragment's own layout and removes
 * this fragment when its root view is clicked.
 */
package com.draretec.voice.fingergame.fragments

import android.view.View
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.fingergame.R

class FingerGameFragment : BaseFragment() {
    override fun provideLayout(): Int {
        return R.layout.fragment_fingergame
    }

    override fun initView(rootView: View) {
        childFragmentManager?.beginTransaction()
                ?.replace(R.id.fingergame_pop_root, FingerGameListFragment(), "fingergame")
                ?.commit()

        // Clicking the root removes this fragment through its parent's fragment manager, which
        // also takes away the nested list.
        rootView.setOnClickListener {
            fragmentManager?.beginTransaction()?.remove(this)?.commit()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
