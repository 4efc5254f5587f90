/*
 * Shows two tabs over one container. Each tab swaps in a new ConcernListFragment whose argument is
 * the tab's index, so index 0 is the following list and index 1 is the fans list. The argument
 * passed in picks the first tab, with 0 when it is absent.
 */
package com.draretec.voice.im.ui.view

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.constant.CommonConstants
import com.draretec.voice.im.R

/**
 * The users one follows and one's fans, two tabs over ConcernListFragment; the argument
 * TYPE_ADDRESS_INDEX_KEY picks the first (0 following, 1 fans).
 */
@Route(path = "/im/ImAddressListFragment")
class ImAddressListFragment : BaseFragment() {

    private val tabs by lazy { listOf(findViewById<TextView>(R.id.im_address_tab_follow), findViewById<TextView>(R.id.im_address_tab_fans)) }

    override fun provideLayout() = R.layout.im_fragment_address_list

    override fun initView(rootView: View) {
        findViewById<View>(R.id.im_address_back).setOnClickListener { mActivity.finish() }
        tabs.forEachIndexed { index, tab -> tab.setOnClickListener { showPage(index) } }
        showPage(arguments?.getInt(CommonConstants.TYPE_ADDRESS_INDEX_KEY) ?: 0)
    }

    private fun showPage(index: Int) {
        // Only the tab at index is marked selected.
        tabs.forEachIndexed { i, tab -> tab.isSelected = i == index }
        val fragment = ConcernListFragment()
        fragment.arguments = Bundle().apply { putInt(CommonConstants.TYPE_ADDRESS_INDEX_KEY, index) }
        // replace creates a new list each time, so switching tabs, or tapping the current tab,
        // reloads it from the server.
        childFragmentManager.beginTransaction().replace(R.id.im_address_container, fragment).commit()
    }
}
